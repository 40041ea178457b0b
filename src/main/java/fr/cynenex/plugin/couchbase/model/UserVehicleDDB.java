package fr.cynenex.plugin.couchbase.model;

/**
 * One documentation topic stored for a user vehicle: its id, link, title, text and XML content,
 * and the id of its parent topic.
 */
public class UserVehicleDDB {
    public String idVehicle;
    public String topicID;
    public String topicHref;
    public String title;
    public String textContent;
    public String xmlContent;
    public String topicIDParent;
}
