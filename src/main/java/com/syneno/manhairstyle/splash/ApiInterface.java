/*
 * Two Retrofit calls POST to photography.php; one parses the reply as ApiItem, the other as
 * DataResponse.
 */
package com.syneno.manhairstyle.splash;

import retrofit2.Call;
import retrofit2.http.POST;

import unnamed.ApiItem;
import unnamed.DataResponse;

public interface ApiInterface {

    @POST("photography.php")
    Call<ApiItem> getVideoData();

    @POST("photography.php")
    Call<DataResponse> getCategory();


}
