/*
 * A Retrofit interface for two backend calls, each an Observable that makes its request when
 * subscribed. One is a GET of launch information, parsed by Gson into LaunchInfo. The other is a
 * POST upload, with the file as the body and its metadata and signature as query parameters, whose
 * raw response body comes back as a String. GsonSingleton holds the shared Gson and builds
 * services, caching one for the configured domain until reset.
 */
package bar.foo.hjl.net;

import android.content.Context;
import android.text.TextUtils;

import bar.foo.hjl.bean.LaunchInfo;
import bar.foo.hjl.util.PreferenceUtils;

import com.google.gson.Gson;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The app's backend: launch page information and file upload, each signed with SignUtil.
 */
public interface ApiService {

    @GET("launch")
    Observable<LaunchInfo> getLaunchInfo(@Query("appid") String appid, @Query("type") String type,
                                         @Query("time") String time, @Query("sign") String sign);

    @POST("upload")
    Observable<String> uploadFile(@Body RequestBody file, @Query("appid") String appid,
                                  @Query("time") String time, @Query("sign") String sign,
                                  @Query("fileType") String fileType, @Query("fileName") String fileName,
                                  @Query("fileSize") long fileSize, @Query("folderName") String folderName);

    /**
     * One Gson and one service for the API domain, which is the preference "__api_url__" when set
     * (APPSetStartupPageDomainName) and the built-in domain otherwise.
     */
    class GsonSingleton {

        private static final String DEFAULT_API_URL = "https://api.portal.example/";
        private static final Gson gson = new Gson();
        private static ApiService service;

        public static Gson getGson() {
            return gson;
        }

        /**
         * The preference is read only while no service is cached, so a later change takes effect
         * only after reset. The method shares its lock with reset.
         */
        public static synchronized ApiService get(Context context) {
            if (service == null) {
                String url = PreferenceUtils.getString("__api_url__", "");
                service = getService(context, TextUtils.isEmpty(url) ? DEFAULT_API_URL : url);
            }
            return service;
        }

        /**
         * Builds a new service on every call without caching it. A missing trailing slash is added
         * because Retrofit rejects base URLs without one: a base ending in api becomes api/.
         */
        public static ApiService getService(Context context, String baseUrl) {
            // The scalars converter comes first so uploadFile's String result is read as plain
            // text; Gson accepts every type and would otherwise take it.
            return new Retrofit.Builder()
                    .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }

        /**
         * Drops the service, so the next request is made at the domain now stored.
         */
        public static synchronized void reset() {
            service = null;
        }
    }
}
