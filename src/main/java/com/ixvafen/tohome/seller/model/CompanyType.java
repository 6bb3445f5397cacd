package com.ixvafen.tohome.seller.model;

/** A named choice in a pick list (company type, common name); selected is "0" or "1". */
public class CompanyType {
    private String id = "";
    private String type = "";
    /**
     * "" until set. The adapters treat anything but "1" as not selected.
     */
    private String selected = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }
}
