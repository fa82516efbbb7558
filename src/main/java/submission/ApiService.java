/*
 * Retrofit declaration for the display audit upload. It sends up to six file parts and twelve
 * named text parts as one multipart POST and returns the raw ResponseBody for the caller to read.
 */
package submission;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The display audit submission: the evidence photos, the selfie and the signature (each optional)
 * and the audit's fields as multipart parts.
 */
public interface ApiService {
    /**
     * The six image parameters have no name in their annotations. Each MultipartBody.Part must
     * therefore carry its own form-data name and filename. Retrofit leaves out a part whose
     * argument is null, which is how an absent photo, selfie or signature is skipped. The text
     * fields must be passed as RequestBody values with a suitable media type.
     */
    @Multipart
    @POST("submit_display_audit")
    Call<ResponseBody> submitSignature(@Part MultipartBody.Part image1,
                                       @Part MultipartBody.Part image2,
                                       @Part MultipartBody.Part image3,
                                       @Part MultipartBody.Part image4,
                                       @Part MultipartBody.Part image5,
                                       @Part MultipartBody.Part image6,
                                       @Part("unit_id") RequestBody unitId,
                                       @Part("battery") RequestBody battery,
                                       @Part("comment") RequestBody comment,
                                       @Part("unit_name") RequestBody unitName,
                                       @Part("address") RequestBody address,
                                       @Part("city") RequestBody city,
                                       @Part("user_id") RequestBody userId,
                                       @Part("group_id") RequestBody groupId,
                                       @Part("company_id") RequestBody companyId,
                                       @Part("user_name") RequestBody userName,
                                       @Part("user_email") RequestBody userEmail,
                                       @Part("user_phone") RequestBody userPhone);
}
