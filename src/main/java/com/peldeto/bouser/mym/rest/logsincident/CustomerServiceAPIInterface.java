/*
 * Declares two Retrofit calls, each an unstarted Call parsed into a BOResponse. One creates the
 * incident from a LogIncidentBodyPost, and the other attaches a file to the customer file named in
 * the path.
 */
package com.peldeto.bouser.mym.rest.logsincident;

import com.peldeto.bouser.mym.rest.logsincident.mapping.post.CreateLogIncident;
import com.peldeto.bouser.mym.rest.logsincident.mapping.post.LogIncidentBodyPost;
import com.peldeto.bouser.mym.rest.logsincident.mapping.post.UploadLogIncidentBodyPost;
import com.peldeto.bouser.mym.rest.mapping.Attachment;
import com.peldeto.bouser.mym.rest.mapping.BOResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Customer service calls of the incident-with-logs form, relative to the log incident URL.
 */
public interface CustomerServiceAPIInterface {

    /**
     * The answer's payload is a CreateLogIncident, which carries only an incident id.
     */
    @POST("incidents")
    Call<BOResponse<CreateLogIncident>> createLogIncident(@Body LogIncidentBodyPost body);

    @POST("incidents/{customerFileId}/attachments")
    Call<BOResponse<Attachment>> uploadLogIncident(@Path("customerFileId") String customerFileId, @Body UploadLogIncidentBodyPost body);
}
