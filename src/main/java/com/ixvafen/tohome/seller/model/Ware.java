/*
 * Holds one product record as a flat set of text values, each with its own getter and setter.
 * Nothing is computed, parsed or validated here, so numeric-looking values such as price, stock
 * and count stay strings and any conversion is up to the caller. Every field starts null and stays
 * null until its setter runs. Fields have package access, so code in the same package can read or
 * write them directly without going through the accessors.
 */
package com.ixvafen.tohome.seller.model;

/**
 * No constructor is declared, so the default no-argument one gives an empty instance that callers
 * fill setter by setter.
 */
public class Ware {
    String wareSize;
    String wareStatus;
    /**
     * Stock, price and size are raw strings, and no format or range is enforced on them.
     */
    String wareStock;
    String warePrice;
    String wareClassify;
    String wareName;
    String wareCount;
    /**
     * The special price is stored apart from warePrice, and nothing keeps the two related.
     */
    String wareSpecialPrice;
    String wareType;
    /**
     * The capitalised field name differs from its accessors. Bean tools that read
     * getWareId/setWareId see a property "wareId", while direct field access must use "WareId".
     */
    String WareId;
    String warePath;
    /**
     * The classify name and its id are separate fields, and setting one never updates the other.
     * The same holds for dosageForm and dosageFormId.
     */
    String wareClassifyId;
    String instructions;
    /**
     * Each content field and its matching Path field (instructions, packagingImages, ware) are set
     * independently, with no link kept between them.
     */
    String instructionsPath;
    String packagingImages;
    String packagingImagesPath;
    String enterprise;
    String usageAndDosage;
    String application;
    String paSpecification;
    String dosageForm;
    String approvalNumber;
    /**
     * This flag is a string, not a boolean, so checks against it are string comparisons on
     * whatever value a caller stored. isCheck works the same way.
     */
    String isPrescription;
    String trademark;
    String dosageFormId;
    String isCheck;

    public String getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(String isCheck) {
        this.isCheck = isCheck;
    }

    public String getDosageFormId() {

        return dosageFormId;
    }

    public void setDosageFormId(String dosageFormId) {
        this.dosageFormId = dosageFormId;
    }

    public String getTrademark() {
        return trademark;
    }

    public void setTrademark(String trademark) {
        this.trademark = trademark;
    }

    public String getIsPrescription() {
        return isPrescription;
    }

    public void setIsPrescription(String isPrescription) {
        this.isPrescription = isPrescription;
    }

    public String getApprovalNumber() {
        return approvalNumber;
    }

    public void setApprovalNumber(String approvalNumber) {
        this.approvalNumber = approvalNumber;
    }

    public String getDosageForm() {
        return dosageForm;
    }

    public void setDosageForm(String dosageForm) {
        this.dosageForm = dosageForm;
    }

    public String getPaSpecification() {
        return paSpecification;
    }

    public void setPaSpecification(String paSpecification) {
        this.paSpecification = paSpecification;
    }

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public String getUsageAndDosage() {
        return usageAndDosage;
    }

    public void setUsageAndDosage(String usageAndDosage) {
        this.usageAndDosage = usageAndDosage;
    }

    public String getEnterprise() {
        return enterprise;
    }

    public void setEnterprise(String enterprise) {
        this.enterprise = enterprise;
    }

    public String getPackagingImages() {
        return packagingImages;
    }

    public void setPackagingImages(String packagingImages) {
        this.packagingImages = packagingImages;
    }

    public String getPackagingImagesPath() {
        return packagingImagesPath;
    }

    public void setPackagingImagesPath(String packagingImagesPath) {
        this.packagingImagesPath = packagingImagesPath;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getInstructionsPath() {
        return instructionsPath;
    }

    public void setInstructionsPath(String instructionsPath) {
        this.instructionsPath = instructionsPath;
    }

    public String getWareClassifyId() {
        return wareClassifyId;
    }

    public void setWareClassifyId(String wareClassifyId) {
        this.wareClassifyId = wareClassifyId;
    }

    public String getWarePath() {

        return warePath;
    }

    public void setWarePath(String warePath) {
        this.warePath = warePath;
    }

    public String getWareId() {
        return WareId;
    }

    public void setWareId(String wareId) {
        // The parameter differs from the field only by case, so the plain assignment targets the
        // field without needing a this qualifier.
        WareId = wareId;
    }

    public String getWareSize() {
        return wareSize;
    }

    public void setWareSize(String wareSize) {
        this.wareSize = wareSize;
    }

    public String getWareStatus() {
        return wareStatus;
    }

    public void setWareStatus(String wareStatus) {
        this.wareStatus = wareStatus;
    }

    public String getWareStock() {
        return wareStock;
    }

    public void setWareStock(String wareStock) {
        this.wareStock = wareStock;
    }

    public String getWarePrice() {
        return warePrice;
    }

    public void setWarePrice(String warePrice) {
        this.warePrice = warePrice;
    }

    public String getWareClassify() {
        return wareClassify;
    }

    public void setWareClassify(String wareClassify) {
        this.wareClassify = wareClassify;
    }

    public String getWareName() {
        return wareName;
    }

    public void setWareName(String wareName) {
        this.wareName = wareName;
    }

    public String getWareCount() {
        return wareCount;
    }

    public void setWareCount(String wareCount) {
        this.wareCount = wareCount;
    }

    public String getWareSpecialPrice() {
        return wareSpecialPrice;
    }

    public void setWareSpecialPrice(String wareSpecialPrice) {
        this.wareSpecialPrice = wareSpecialPrice;
    }

    public String getWareType() {
        return wareType;
    }

    public void setWareType(String wareType) {
        this.wareType = wareType;
    }
}
