/*
 * Shows contacts from ContactLoader in a paged vertical list, lets the user select up to the limit
 * passed in the "maxNum" extra, and returns the chosen contacts to the caller. Pages of pageSize
 * items are fetched on an IO thread and delivered on the main thread. A scroll listener asks for
 * the next page when the last row comes into view. The loading and hasMore flags stop duplicate or
 * needless requests, and pageIndex advances by one after each delivered page.
 */
package bar.foo.hjl.activity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import bar.foo.hjl.R;
import bar.foo.hjl.adapter.ContactPickAdapter;
import bar.foo.hjl.bean.Contact;
import bar.foo.hjl.net.ResultObserver;
import bar.foo.hjl.util.ContactLoader;
import bar.foo.hjl.widget.ActionBarView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melrerex.widget.decoration.LinearSpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactPickActivity extends BaseActivity {

  @BindView(R.id.action_bar)
  ActionBarView mActionBar;
  @BindView(R.id.rv_contact)
  RecyclerView mContactListView;
  @BindView(R.id.tv_ok)
  TextView mOKView;

  private ContactPickAdapter contactAdapter;
  private int maxPickCount;
  private int pageIndex;
  private int pageSize = 24;
  private boolean hasMore = true;
  private boolean loading;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_contact_pick);
    ButterKnife.bind(this);
    // The limit defaults to a single pick when the caller gives no "maxNum" extra.
    maxPickCount = getIntent().getIntExtra("maxNum", 1);
    mActionBar.setTitle(R.string.contact_pick_title);
    mActionBar.setBackButton(true, this);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    mContactListView.setLayoutManager(layoutManager);
    mContactListView.addItemDecoration(new LinearSpaceItemDecoration(this, 4));
    mContactListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(
          @NonNull RecyclerView recyclerView, int dx, int dy
      ) {
        // Example: with 24 rows loaded, last visible position 23 plus one reaches the item count
        // of 24, so a load starts. loadContacts ignores the call while a page is still in flight.
        if (hasMore && layoutManager.findLastVisibleItemPosition() + 1 >= layoutManager.getItemCount()) {
          loadContacts();
        }
      }
    });
    loadContacts();
  }

  @OnClick(R.id.tv_ok)
  void onOKClick() {
    ArrayList<Contact> contactList = new ArrayList<>();
    // Positions are resolved through the adapter, and null items are left out of the result.
    for (int position : contactAdapter.getSelectedPositions()) {
      Contact contact = contactAdapter.getItem(position);
      if (contact != null) {
        contactList.add(contact);
      }
    }
    finishWithResult(contactList);
  }

  private void loadContacts() {
    // Guards against the scroll listener firing many times before the current page arrives.
    if (loading) {
      return;
    }
    loading = true;
    ContactLoader.loadContactsPage(this, pageIndex, pageSize).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(bindToLifecycle())
        .subscribe(new ResultObserver<List<Contact>>() {
          @Override
          public void onNext(List<Contact> contactList) {
            onPageLoaded(contactList);
          }

          public void onPageLoaded(@NonNull List<Contact> contactList) {
            // The adapter change is posted to the view's message queue instead of being made
            // inside this callback, while the counters update at once.
            mContactListView.post(() -> updateAdapter(contactList));
            pageIndex++;
            loading = false;
            // A short page ends paging. A full page of 24 keeps hasMore true, while 10 or 0 items
            // mean the list is complete and the scroll listener stops loading.
            hasMore = contactList.size() == pageSize;
          }

          private void updateAdapter(@NonNull List<Contact> contactList) {
            // The first page creates the adapter with the pick limit and a selection callback, and
            // later pages are appended to it.
            if (contactAdapter == null) {
              contactAdapter = new ContactPickAdapter(
                  contactList, maxPickCount, this::updateSelectionCount
              );
              mContactListView.setAdapter(contactAdapter);
            } else {
              contactAdapter.addItems(contactList);
            }
          }

          private void updateSelectionCount(
              int pickCount, int selectedCount
          ) {
            // pickCount is not read. The button shows the selected count and is enabled only when
            // at least one contact is selected.
            if (selectedCount > 0) {
              mOKView.setText(
                  String.format(
                      Locale.getDefault(),
                      getResources().getString(R.string.contact_pick_ok_with_num),
                      selectedCount
                  )
              );
              mOKView.setEnabled(true);
            } else {
              mOKView.setText(R.string.contact_pick_ok);
              mOKView.setEnabled(false);
            }
          }
        });
  }

  private void finishWithResult(ArrayList<Contact> contactList) {
    Intent data = new Intent();
    // The list is returned under the "contactList" key together with RESULT_OK.
    data.putExtra("contactList", contactList);
    setResult(RESULT_OK, data);
    finish();
  }
}
