/*
 * Holds one category row's id, name and goods count, each a string that starts as "".
 */
package com.ixvafen.tohome.seller.model;

/** A shop category: its name and number of goods. */
public class GoodType {
    private String id = "";
    private String typeName = "";
    /**
     * Kept as text; the category list shows it as-is.
     */
    private String typeNum = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeNum() {
        return typeNum;
    }

    public void setTypeNum(String typeNum) {
        this.typeNum = typeNum;
    }
}
