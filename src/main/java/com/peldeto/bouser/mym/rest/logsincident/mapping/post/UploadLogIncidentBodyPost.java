package com.peldeto.bouser.mym.rest.logsincident.mapping.post;

/**
 * Body of the upload of an attachment to an incident: its name, file name and content (base64).
 */
public class UploadLogIncidentBodyPost {

    private final String name;
    private final String fileName;
    private final String fileContent;

    public UploadLogIncidentBodyPost(String name, String fileName, String fileContent) {
        this.name = name;
        this.fileName = fileName;
        this.fileContent = fileContent;
    }
}
