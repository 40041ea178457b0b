/*
 * Holds the consent section as plain data, filled through setters one field at a time, for example
 * by a parser. An outer object holds the section texts and a list of Item. Each Item holds its own
 * texts and rules and a list of ItemValue choices. Only the two lists have getters; the text
 * fields are write-only from outside.
 */
package com.peldeto.mym;

import java.util.List;

/**
 * The data-collection consent block of the parameters file: its texts, and the consent items
 * with their values.
 */
public class DCPParam {

    private String labelLegal;
    private String labelLegalLink;
    private String labelIntro;
    private String labelTitle;
    private String labelLegalDetail1;
    private String labelLegalDetail2;
    private String labelOutro;
    /**
     * Stays null until setDcpList is called; callers of getDcpList must handle null.
     */
    private List<Item> dcpList;

    public void setLabelLegal(String labelLegal) {
        this.labelLegal = labelLegal;
    }

    public void setLabelLegalLink(String labelLegalLink) {
        this.labelLegalLink = labelLegalLink;
    }

    public void setLabelIntro(String labelIntro) {
        this.labelIntro = labelIntro;
    }

    public void setLabelTitle(String labelTitle) {
        this.labelTitle = labelTitle;
    }

    public void setLabelLegalDetail1(String labelLegalDetail1) {
        this.labelLegalDetail1 = labelLegalDetail1;
    }

    public void setLabelLegalDetail2(String labelLegalDetail2) {
        this.labelLegalDetail2 = labelLegalDetail2;
    }

    public void setLabelOutro(String labelOutro) {
        this.labelOutro = labelOutro;
    }

    public List<Item> getDcpList() {
        // Returns the stored list itself, so changes made through it change this object.
        return dcpList;
    }

    public void setDcpList(List<Item> dcpList) {
        this.dcpList = dcpList;
    }

    /**
     * One consent item: its texts, type, whether it is mandatory, when it shows, and its values.
     */
    public static class Item {

        private String id;
        private String label;
        private String labelLink;
        private String labelTitle;
        private String labelIntro;
        private String labelDetails;
        private String type;
        /**
         * Defaults to false when the parameters never set it.
         */
        private boolean mandatory;
        /**
         * Kept as the raw string; nothing here interprets it.
         */
        private String displayCondition;
        /**
         * Null until setValues is called, like dcpList.
         */
        private List<ItemValue> values;

        public void setId(String id) {
            this.id = id;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setLabelLink(String labelLink) {
            this.labelLink = labelLink;
        }

        public void setLabelTitle(String labelTitle) {
            this.labelTitle = labelTitle;
        }

        public void setLabelIntro(String labelIntro) {
            this.labelIntro = labelIntro;
        }

        public void setLabelDetails(String labelDetails) {
            this.labelDetails = labelDetails;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setMandatory(boolean mandatory) {
            this.mandatory = mandatory;
        }

        public void setDisplayCondition(String displayCondition) {
            this.displayCondition = displayCondition;
        }

        public List<ItemValue> getValues() {
            return values;
        }

        public void setValues(List<ItemValue> values) {
            this.values = values;
        }
    }

    /**
     * One choice of a consent item: its label, whether it starts checked, and the value and id it
     * stands for when checked.
     */
    public static class ItemValue {

        private String label;
        /**
         * Defaults to false, so a choice starts unchecked unless the parameters set it.
         */
        private boolean defaultState;
        /**
         * A separate flag from defaultState: one gives the starting state, the other the value the
         * choice stands for once checked.
         */
        private boolean checkedValue;
        private String checkedID;

        public void setLabel(String label) {
            this.label = label;
        }

        public void setDefaultState(boolean defaultState) {
            this.defaultState = defaultState;
        }

        public void setCheckedValue(boolean checkedValue) {
            this.checkedValue = checkedValue;
        }

        public void setCheckedID(String checkedID) {
            this.checkedID = checkedID;
        }
    }
}
