/*
 * Fetches the read-receipt detail of one team message from the team service and hands it back as
 * LiveData. The LiveData is returned at once, empty; only the success callback fills it, and a
 * failure or exception leaves it unset for good.
 */
package com.netease.nim.demo.session.model;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.TeamMsgAckInfo;

public class AckModelRepository {
    public LiveData<TeamMsgAckInfo> getMsgAckInfo(IMMessage imMessage) {
        MutableLiveData<TeamMsgAckInfo> ackInfoLiveData = new MutableLiveData<>();
        NIMSDK.getTeamService().fetchTeamMessageReceiptDetail(imMessage)
                .setCallback(new RequestCallback<TeamMsgAckInfo>() {
                    @Override
                    public void onSuccess(TeamMsgAckInfo param) {
                        // setValue must run on the main thread, so this relies on the SDK calling
                        // onSuccess there.
                        ackInfoLiveData.setValue(param);
                    }

                    @Override
                    public void onFailed(int code) {

                    }

                    @Override
                    public void onException(Throwable exception) {

                    }
                });
        return ackInfoLiveData;
    }
}
