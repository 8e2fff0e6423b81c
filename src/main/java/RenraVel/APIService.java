/*
 * Declares two Retrofit form-encoded POST calls to fixed absolute URLs. Each returns a Call that
 * the caller must enqueue or execute, and the response body is converted into a list of model
 * objects. The first call sends action, type, pkg and lang fields.
 */
package RenraVel;

import com.IxneNix.NooraniQaida.Models.Interstitial;
import com.IxneNix.NooraniQaida.Models.Novel_Model_Main;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface APIService {
    @FormUrlEncoded
    @POST("http://webhost.example/appmaker/admin/our_other_apps/our_other_apps_process.php")
    Call<ArrayList<Novel_Model_Main>> GetExitAd(
            @Field("action") String action,
            @Field("type") String type,
            @Field("pkg") String pkg,
            @Field("lang") String lang
    );

    /**
     * Each parameter becomes one form field named by its annotation, sent to a different host from
     * the one GetExitAd uses.
     */
    @FormUrlEncoded
    @POST("http://www.appmaker.example/admin/our_other_apps/our_other_apps_process.php")
    Call<ArrayList<Interstitial>> GetInterstitialAd
            (
                    @Field("data") String data,
                    @Field("pkg") String pkg,
                    @Field("lang") String lang,
                    @Field("company") String company,
                    @Field("content") String content
            );
}
