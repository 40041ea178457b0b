/*
 * Models one user status level: an integer id, display strings, a step and a gradation, a list of
 * challenges and the date the level was reached. Constructors start from the values -1 for the
 * ints and null for the rest. The copy and JSON forms then overwrite those values through
 * updateWithUserStatus or updateWithJSONObject. toJSONObject writes back the keys that
 * updateWithJSONObject reads, turning the challenges into a JSON array and the date into a
 * millisecond timestamp. The copy path duplicates the challenges and the date, so a new instance
 * shares neither mutable object with its source.
 */
package com.evrara.apmservices.model.status;

import com.evrara.apmservices.model.abs.APMModel;
import com.evrara.apmservices.model.challenge.APMChallenge;
import com.evrara.apmservices.model.challenge.APMChallenges;
import com.evrara.apmservices.utils.APMReactUtils;
import com.evrara.apmservices.utils.APMServicesDataUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class APMUserStatus
    extends APMModel
    implements Serializable {

    private final static long serialVersionUID = 1L;

    /**
     * This is -1 when unset. APMUserStatuses finds and orders statuses by matching this value.
     */
    private int identifiant;
    private String label;
    private String illus;
    private String desc;
    private String color;
    private int step;
    private int gradation;
    private APMChallenges challenges;
    private String middleground;
    private Date leveledUpAt;

    public APMUserStatus() {
        super();

        this.identifiant = -1;
        this.label = null;
        this.illus = null;
        this.desc = null;
        this.color = null;
        this.step = -1;
        this.gradation = -1;
        this.challenges = null;
        this.middleground = null;
        this.leveledUpAt = null;
    }

    public APMUserStatus(APMUserStatus userStatus) {
        this();
        this.updateWithUserStatus(userStatus);
    }

    public APMUserStatus(JSONObject jo) {
        this();
        this.updateWithJSONObject(jo);
    }

    public APMUserStatus copy() {
        return new APMUserStatus(this);
    }

    public APMChallenges getChallenges() {
        return this.challenges;
    }

    public String getColor() {
        return this.color;
    }

    public String getDesc() {
        return this.desc;
    }

    public int getGradation() {
        return this.gradation;
    }

    public int getIdentifiant() {
        return this.identifiant;
    }

    public String getIllus() {
        return this.illus;
    }

    public String getLabel() {
        return this.label;
    }

    public Date getLeveledUpAt() {
        return leveledUpAt;
    }

    public String getMiddleground() {
        return this.middleground;
    }

    public int getStep() {
        return this.step;
    }

    public void setChallenges(APMChallenges challenges) {
        this.challenges = challenges;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setGradation(int gradation) {
        this.gradation = gradation;
    }

    public void setIdentifiant(int identifiant) {
        this.identifiant = identifiant;
    }

    public void setIllus(String illus) {
        this.illus = illus;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLeveledUpAt(Date leveledUpAt) {
        this.leveledUpAt = leveledUpAt;
    }

    public void setMiddleground(String middleground) {
        this.middleground = middleground;
    }

    public void setStep(int step) {
        this.step = step;
    }

    @Override
    public JSONObject toJSONObject()
        throws JSONException {
        JSONObject jsonObject = super.toJSONObject();
        // id and step are always written, so an unset status sends -1 for both. gradation is
        // written only when it is 0 or more, so its -1 default is left out.
        jsonObject.put("id", this.identifiant);
        if (this.label != null) {
            jsonObject.put("label", this.label);
        }
        if (this.illus != null) {
            jsonObject.put("illus", this.illus);
        }
        if (this.desc != null) {
            jsonObject.put("desc", this.desc);
        }
        if (this.color != null) {
            jsonObject.put("color", this.color);
        }
        jsonObject.put("step", this.step);
        if (this.gradation > -1) {
            jsonObject.put("gradation", this.gradation);
        }
        if (this.challenges != null) {
            // The challenges list goes through APMReactUtils.toJSONArray and the date through
            // timestampMilliSecondsFromDate. These mirror arrayForKey and dateFromTimestampForKey
            // on the read side.
            jsonObject.put("challenges", APMReactUtils.toJSONArray(this.challenges));
        }
        if (this.middleground != null) {
            jsonObject.put("middleground", this.middleground);
        }
        if (this.leveledUpAt != null) {
            jsonObject.put("leveledUpAt", APMReactUtils.timestampMilliSecondsFromDate(this.leveledUpAt));
        }

        return jsonObject;
    }

    @Override
    public String toString() {
        // The output includes the superclass's toString and prints the date under the label
        // levelUpDate.
        return "APMUserStatus{" +
                super.toString() +
                ", identifiant=" + identifiant +
                ", label='" + label + '\'' +
                ", illus='" + illus + '\'' +
                ", desc='" + desc + '\'' +
                ", color='" + color + '\'' +
                ", step=" + step +
                ", gradation=" + gradation +
                ", challenges=" + challenges +
                ", middleground='" + middleground + '\'' +
                ", levelUpDate=" + leveledUpAt +
                '}';
    }

    /**
     * With a non-null object, every field is replaced, not merged. Int keys fall back to -1 and
     * the others to null, the same values the no-argument constructor sets. The result of
     * arrayForKey is cast to APMChallenges, so it must be that type or null, or a
     * ClassCastException is thrown.
     */
    public void updateWithJSONObject(JSONObject jo) {
        if (jo != null) {
            this.identifiant = APMServicesDataUtils.integerForKey(jo, "id", -1);
            this.label = APMServicesDataUtils.stringForKey(jo, "label", null);
            this.illus = APMServicesDataUtils.stringForKey(jo, "illus", null);
            this.desc = APMServicesDataUtils.stringForKey(jo, "desc", null);
            this.color = APMServicesDataUtils.stringForKey(jo, "color", null);
            this.step = APMServicesDataUtils.integerForKey(jo, "step", -1);
            this.gradation = APMServicesDataUtils.integerForKey(jo, "gradation", -1);
            this.challenges = (APMChallenges) APMServicesDataUtils.arrayForKey(jo, "challenges", null, APMChallenge.class);
            this.middleground = APMServicesDataUtils.stringForKey(jo, "middleground", null);
            this.leveledUpAt = APMServicesDataUtils.dateFromTimestampForKey(jo, "leveledUpAt", null);
        }
    }

    /**
     * A null source changes nothing. Strings and ints are copied directly, while challenges goes
     * through its copy method and the date through clone, so later changes to the source's list or
     * date do not reach this instance. When the source's challenges or date is null, this instance
     * keeps its current value for that field.
     */
    public void updateWithUserStatus(APMUserStatus aUserStatus) {
        if (aUserStatus != null) {
            this.identifiant = aUserStatus.identifiant;
            this.label = aUserStatus.label;
            this.illus = aUserStatus.illus;
            this.desc = aUserStatus.desc;
            this.color = aUserStatus.color;
            this.step = aUserStatus.step;
            this.gradation = aUserStatus.gradation;
            if (aUserStatus.challenges != null) {
                this.challenges = aUserStatus.challenges.copy();
            }
            this.middleground = aUserStatus.middleground;
            if (aUserStatus.leveledUpAt != null) {
                this.leveledUpAt = (Date) aUserStatus.leveledUpAt.clone();
            }

        }
    }
}
