package fr.cynenex.scanmycar.model.lcdv;

import java.util.ArrayList;
import java.util.List;

/**
 * An LCDV as the resolvers read it: the base code and the 7-character attribute codes.
 */
public class LcdvInfo {
    private String lcdvBase;
    private List<String> attributs = new ArrayList<>();

    public String getLcdvBase() {
        return lcdvBase;
    }

    public void setLcdvBase(String lcdvBase) {
        this.lcdvBase = lcdvBase;
    }

    public List<String> getAttributs() {
        return attributs;
    }

    public void setAttributs(List<String> attributs) {
        this.attributs = attributs;
    }
}
