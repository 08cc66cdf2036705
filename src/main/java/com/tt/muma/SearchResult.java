/*
 * Holds one row of data as a plain mutable bean with a getter and setter for each field, so one
 * type can carry child profile, health check, immunization, growth-reference, alert and medication
 * values. Nothing is computed or checked except in the String overload of setCb_oid, which parses
 * its argument into the int Cb_oid. Callers fill only the fields their query needs and read them
 * back; unset String fields stay null and unset int fields stay 0. No call order is needed, and a
 * later setter call simply overwrites the earlier value.
 */
package com.tt.muma;

public class SearchResult {

	/**
	 * Fields have capitalised names, so setter parameters that start lower case don't shadow them
	 * and can be assigned without this.
	 */
	private String Name;
	
	/**
	 * The Health_* values, day values included, are kept as Strings, so any numeric comparison
	 * needs parsing by the caller.
	 */
	private String Health_Tday;
	private String Health_Description;
	private String Health_Fday;
	private String Health_Id;
	private String Health_Short;
	/**
	 * Separate from AlertIm_oid below; the two are set on their own and nothing here keeps them
	 * equal.
	 */
	private String im_oid;
	private String Immunization_full_Description;
	
	private String Immunization_Name;
	private String Immunization_Description;
	private String Immunization_Duration;
	private String FromDay;
	private String ToDay;
	/**
	 * Only these two and Cb_oid are ints; before a setter runs they read as 0, which a caller
	 * cannot tell apart from an explicit 0.
	 */
	private int Immunization_date_bg;
	private int Immunization_type_bg;
	private String ChildStatusImage;
	private String ChildGender ;
	private String ChildDOB;
	/**
	 * Stored as int, unlike the String identifiers around it; the two setCb_oid overloads show how
	 * text input becomes a number.
	 */
	private int  Cb_oid;
	
	private String ChildHeight;
	private String ChildHead;
	
	
	private String AvgHead;
    private String AvgHeight;
    
    
    /**
     * Weight bounds are kept as text, and text order differs from numeric order: "10.0" sorts
     * before "9.5", so parse before comparing.
     */
    private String IdealWeightMin;
    private String IdealWeightMax;
    /**
     * FromDays/ToDays, Fday/Tday and FromDay/ToDay are separate fields with separate accessors;
     * setting one leaves the similarly named others untouched.
     */
    private String FromDays; 
    private String Tday;
    private String Fday;
    
    private String IdealID;
    
	private String ToDays;

	private String ChildWeight;
	
	
	/**
	 * AlertDate is plain text; no date format is enforced here.
	 */
	private String AlertDate;
	private String ImmunizationDisease;
	private String AlertIm_oid;
	private String Alert_type;
	private String AlterNote;
	
	
	
    
    
	
	/**
	 * These accessors can come before the Med_DATE declaration because a Java field is in scope
	 * throughout its class body.
	 */
	public String getMed_DATE() {
		return Med_DATE;
	}
	public void setMed_DATE(String med_DATE) {
		Med_DATE = med_DATE;
	}

	/**
	 * Quantity, dose slots and period bounds are Strings, so they are kept exactly as the caller
	 * supplied them.
	 */
	private String Med_OID;
	private String Med_Name;
	private String Med_Type;
	private String Med_QUANTITY;
	private String Med_MORNING;
	private String Med_NOON;
	private String Med_NIGHT;
	private String Med_PERIOD_FROM;
	private String Med_PERIOD_TO;
	private String Med_INSTRUCTIONS;
	private String Med_DATE;
	
	
	
	public String getMed_OID() {
		return Med_OID;
	}
	public void setMed_OID(String med_OID) {
		Med_OID = med_OID;
	}
	public String getMed_Name() {
		return Med_Name;
	}
	public void setMed_Name(String med_Name) {
		Med_Name = med_Name;
	}
	public String getMed_Type() {
		return Med_Type;
	}
	public void setMed_Type(String med_Type) {
		Med_Type = med_Type;
	}
	public String getMed_QUANTITY() {
		return Med_QUANTITY;
	}
	public void setMed_QUANTITY(String med_QUANTITY) {
		Med_QUANTITY = med_QUANTITY;
	}
	public String getMed_MORNING() {
		return Med_MORNING;
	}
	public void setMed_MORNING(String med_MORNING) {
		Med_MORNING = med_MORNING;
	}
	public String getMed_NOON() {
		return Med_NOON;
	}
	public void setMed_NOON(String med_NOON) {
		Med_NOON = med_NOON;
	}
	public String getMed_NIGHT() {
		return Med_NIGHT;
	}
	public void setMed_NIGHT(String med_NIGHT) {
		Med_NIGHT = med_NIGHT;
	}
	public String getMed_PERIOD_FROM() {
		return Med_PERIOD_FROM;
	}
	public void setMed_PERIOD_FROM(String med_PERIOD_FROM) {
		Med_PERIOD_FROM = med_PERIOD_FROM;
	}
	public String getMed_PERIOD_TO() {
		return Med_PERIOD_TO;
	}
	public void setMed_PERIOD_TO(String med_PERIOD_TO) {
		Med_PERIOD_TO = med_PERIOD_TO;
	}
	public String getMed_INSTRUCTIONS() {
		return Med_INSTRUCTIONS;
	}
	public void setMed_INSTRUCTIONS(String med_INSTRUCTIONS) {
		Med_INSTRUCTIONS = med_INSTRUCTIONS;
	}
	
	
	
	
	
	
	
	
	
	
	public String getAlertIm_oid() {
		return AlertIm_oid;
	}
	public void setAlertIm_oid(String alertIm_oid) {
		AlertIm_oid = alertIm_oid;
	}
	public String getAlert_type() {
		return Alert_type;
	}
	public void setAlert_type(String alert_type) {
		Alert_type = alert_type;
	}
	public String getAlterNote() {
		return AlterNote;
	}
	public void setAlterNote(String alterNote) {
		AlterNote = alterNote;
	}
	public String getAlertDate() {
		return AlertDate;
	}
	public void setAlertDate(String alertDate) {
		AlertDate = alertDate;
	}
	public String getImmunizationDisease() {
		return ImmunizationDisease;
	}
	public void setImmunizationDisease(String immunizationDisease) {
		ImmunizationDisease = immunizationDisease;
	}
	/**
	 * Returns 0 if neither setCb_oid overload has been called.
	 */
	public int getCb_oid() {
		return Cb_oid;
	}
	/**
	 * Appending "" turns the argument into text first, so null becomes "null". Integer.parseInt
	 * then throws NumberFormatException for that, for "", for " 12" and for "3000000000", which is
	 * outside int range, while "+12" parses to 12. On a throw Cb_oid keeps its previous value. A
	 * literal setCb_oid(null) resolves to this overload, because null cannot convert to int.
	 */
	public void setCb_oid(String cb_oid) {
		Cb_oid = Integer.parseInt (cb_oid+"");
	}
	public String getIdealID() {
		return IdealID;
	}
	public void setIdealID(String idealID) {
		IdealID = idealID;
	}
	public String getToDays() {
		return ToDays;
	}
	public void setToDays(String toDays) {
		ToDays = toDays;
	}
	public String getFday() {
		return Fday;
	}
	public void setFday(String fday) {
		Fday = fday;
	}
	public String getTday() {
		return Tday;
	}
	public void setTday(String tday) {
		Tday = tday;
	}
	public String getFromDays() {
		return FromDays;
	}
	public void setFromDays(String fromDays) {
		FromDays = fromDays;
	}
	public String getIdealWeightMin() {
		return IdealWeightMin;
	}
	public void setIdealWeightMin(String idealWeightMin) {
		IdealWeightMin = idealWeightMin;
	}
	public String getIdealWeightMax() {
		return IdealWeightMax;
	}
	public void setIdealWeightMax(String idealWeightMax) {
		IdealWeightMax = idealWeightMax;
	}
	public String getAvgHeight() {
		return AvgHeight;
	}
	public void setAvgHeight(String avgHeight) {
		AvgHeight = avgHeight;
	}
	public String getAvgHead() {
		return AvgHead;
	}
	public void setAvgHead(String avgHead) {
		AvgHead = avgHead;
	}
	public String getChildWeight() {
		return ChildWeight;
	}
	public void setChildWeight(String childWeight) {
		ChildWeight = childWeight;
	}
	public String getChildHeight() {
		return ChildHeight;
	}
	public void setChildHeight(String childHeight) {
		ChildHeight = childHeight;
	}
	public String getChildHead() {
		return ChildHead;
	}
	public void setChildHead(String childHead) {
		ChildHead = childHead;
	}
	/**
	 * Stores the value as given with no parsing, so unlike the String overload it cannot throw.
	 */
	public void setCb_oid(int cb_oid) {
		Cb_oid = cb_oid;
	}
	public String getChildDOB() {
		return ChildDOB;
	}
	public void setChildDOB(String childDOB) {
		ChildDOB = childDOB;
	}
	public String getChildGender() {
		return ChildGender;
	}
	public void setChildGender(String childGender) {
		ChildGender = childGender;
	}
	
	
	

	public String getChildStatusImage() {
		return ChildStatusImage;
	}
	public void setChildStatusImage(String childStatusImage) {
		ChildStatusImage = childStatusImage;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		// Here this is optional, since the parameter name differs from Name in case.
		this.Name = name;
	}
	public String getHealth_Description() {
		return Health_Description;
	}
	public void setHealth_Description(String health_Description) {
		Health_Description = health_Description;
	}
	public String getHealth_Tday() {
		return Health_Tday;
	}
	public void setHealth_Tday(String health_Tday) {
		Health_Tday = health_Tday;
	}
	public String getHealth_Fday() {
		return Health_Fday;
	}
	public void setHealth_Fday(String health_Fday) {
		Health_Fday = health_Fday;
	}
	public String getHealth_Id() {
		return Health_Id;
	}
	public void setHealth_Id(String health_Id) {
		Health_Id = health_Id;
	}
	public String getHealth_Short() {
		return Health_Short;
	}
	public void setHealth_Short(String health_Short) {
		Health_Short = health_Short;
	}
	public String getImmunization_full_Description() {
		return Immunization_full_Description;
	}
	public void setImmunization_full_Description(String immunization_full_Description) {
		Immunization_full_Description = immunization_full_Description;
	}
	public String getIm_oid() {
		return im_oid;
	}
	public void setIm_oid(String im_oid) {
		// The parameter has the same name as the field, so this is required; without it the
		// parameter would be assigned to itself and the field would stay null.
		this.im_oid = im_oid;
	}
	
	
	public String getImmunization_Name() {
		return Immunization_Name;
	}
	public void setImmunization_Name(String immunization_Name) {
		Immunization_Name = immunization_Name;
	}
	public String getImmunization_Description() {
		return Immunization_Description;
	}
	public void setImmunization_Description(String immunization_Description) {
		Immunization_Description = immunization_Description;
	}
	public String getImmunization_Duration() {
		return Immunization_Duration;
	}
	public void setImmunization_Duration(String immunization_Duration) {
		Immunization_Duration = immunization_Duration;
	}
	public String getFromDay() {
		return FromDay;
	}
	public void setFromDay(String fromDay) {
		FromDay = fromDay;
	}
	public String getToDay() {
		return ToDay;
	}
	public void setToDay(String toDay) {
		ToDay = toDay;
	}
	/**
	 * Returns 0 until set.
	 */
	public int getImmunization_date_bg() {
		return Immunization_date_bg;
	}
	public void setImmunization_date_bg(int immunization_date_bg) {
		Immunization_date_bg = immunization_date_bg;
	}
	public int getImmunization_type_bg() {
		return Immunization_type_bg;
	}
	public void setImmunization_type_bg(int immunization_type_bg) {
		Immunization_type_bg = immunization_type_bg;
	}
}
