package com.peldeto.bouser.mym.rest.logsincident.mapping.post;

public class UploadLogIncidentBodyPost {
}
