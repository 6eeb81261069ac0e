/*
 * Gson model for a flat JSON object of about-us texts and links, three colour strings, and slider,
 * paging and ad values. @SerializedName binds each field to a snake_case key. @Expose keeps the
 * field when Gson is built to skip unannotated fields. Every field is a boxed type, so any key
 * missing from the JSON stays null. The getters and setters only read and write the fields.
 */
package com.apps.mohammadnps.wpapp.parameterdir;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Parameter {

    /**
     * Boxed Integer: unboxing a null id into an int throws NullPointerException, so callers need a
     * null check first.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * The seven aboutus strings from here down are copied verbatim from the JSON; nothing here
     * checks that the picture or link values are URLs or how the phone value is formatted.
     */
    @SerializedName("aboutus_title")
    @Expose
    private String aboutusTitle;
    @SerializedName("aboutus_description")
    @Expose
    private String aboutusDescription;
    @SerializedName("aboutus_picture")
    @Expose
    private String aboutusPicture;
    @SerializedName("aboutus_link")
    @Expose
    private String aboutusLink;
    @SerializedName("aboutus_phone")
    @Expose
    private String aboutusPhone;
    @SerializedName("aboutus_telegram")
    @Expose
    private String aboutusTelegram;
    @SerializedName("aboutus_instagram")
    @Expose
    private String aboutusInstagram;
    /**
     * colorp, colorpl and colorpd are stored as raw strings with no validation; turning them into
     * colours is left to whoever reads them.
     */
    @SerializedName("colorp")
    @Expose
    private String colorp;
    @SerializedName("colorpl")
    @Expose
    private String colorpl;
    @SerializedName("colorpd")
    @Expose
    private String colorpd;
    /**
     * sliderEn and sliderNum must arrive as whole JSON numbers; a fractional or out-of-int-range
     * value makes Gson fail the whole parse, not just this field.
     */
    @SerializedName("slider_en")
    @Expose
    private Integer sliderEn;
    @SerializedName("slider_num")
    @Expose
    private Integer sliderNum;

    /**
     * The per-page counts are boxed Integers; zero or negative values pass through unchanged
     * because no setter here checks ranges.
     */
    @SerializedName("post_per_page")
    @Expose
    private Integer postPerPage;

    @SerializedName("comment_per_page")
    @Expose
    private Integer commentPerPage;


    /**
     * adEn is an Integer, not a Boolean, so the JSON must supply a number here; a true/false
     * literal makes the parse fail.
     */
    @SerializedName("ad_en")
    @Expose
    private Integer adEn;

    /**
     * The four ad strings, like the about-us ones, are stored exactly as received, with null for
     * any missing key.
     */
    @SerializedName("ad_pic_url")
    @Expose
    private String adPicUrl;

    @SerializedName("ad_link")
    @Expose
    private String adLink;

    @SerializedName("ad_description")
    @Expose
    private String adDescription;

    @SerializedName("ad_contact")
    @Expose
    private String adContact;


    /**
     * The accessors below are plain field reads and writes with no copying, validation or
     * defaults; passing null to a setter clears the value.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getAboutusTitle() {
        return aboutusTitle;
    }

    public void setAboutusTitle(String aboutusTitle) {
        this.aboutusTitle = aboutusTitle;
    }

    public String getAboutusDescription() {
        return aboutusDescription;
    }

    public void setAboutusDescription(String aboutusDescription) {
        this.aboutusDescription = aboutusDescription;
    }

    public String getAboutusPicture() {
        return aboutusPicture;
    }

    public void setAboutusPicture(String aboutusPicture) {
        this.aboutusPicture = aboutusPicture;
    }

    public String getAboutusLink() {
        return aboutusLink;
    }

    public void setAboutusLink(String aboutusLink) {
        this.aboutusLink = aboutusLink;
    }

    public String getAboutusPhone() {
        return aboutusPhone;
    }

    public void setAboutusPhone(String aboutusPhone) {
        this.aboutusPhone = aboutusPhone;
    }

    public String getAboutusTelegram() {
        return aboutusTelegram;
    }

    public void setAboutusTelegram(String aboutusTelegram) {
        this.aboutusTelegram = aboutusTelegram;
    }

    public String getAboutusInstagram() {
        return aboutusInstagram;
    }

    public void setAboutusInstagram(String aboutusInstagram) {
        this.aboutusInstagram = aboutusInstagram;
    }

    public String getColorp() {
        return colorp;
    }

    public void setColorp(String colorp) {
        this.colorp = colorp;
    }

    public String getColorpl() {
        return colorpl;
    }

    public void setColorpl(String colorpl) {
        this.colorpl = colorpl;
    }

    public String getColorpd() {
        return colorpd;
    }

    public void setColorpd(String colorpd) {
        this.colorpd = colorpd;
    }

    public Integer getSliderEn() {
        return sliderEn;
    }

    public void setSliderEn(Integer sliderEn) {
        this.sliderEn = sliderEn;
    }

    public Integer getSliderNum() {
        return sliderNum;
    }

    public void setSliderNum(Integer sliderNum) {
        this.sliderNum = sliderNum;
    }

    public Integer getPostPerPage() {
        return postPerPage;
    }

    public void setPostPerPage(Integer postPerPage) {
        this.postPerPage = postPerPage;
    }

    public Integer getCommentPerPage() {
        return commentPerPage;
    }

    public void setCommentPerPage(Integer commentPerPage) {
        this.commentPerPage = commentPerPage;
    }

    public Integer getAdEn() {
        return adEn;
    }

    public void setAdEn(Integer adEn) {
        this.adEn = adEn;
    }


    public String getAdPicUrl() {
        return adPicUrl;
    }

    public void setAdPicUrl(String adPicUrl) {
        this.adPicUrl = adPicUrl;
    }

    public String getAdLink() {
        return adLink;
    }

    public void setAdLink(String adLink) {
        this.adLink = adLink;
    }

    public String getAdDescription() {
        return adDescription;
    }

    public void setAdDescription(String adDescription) {
        this.adDescription = adDescription;
    }

    public String getAdContact() {
        return adContact;
    }

    public void setAdContact(String adContact) {
        this.adContact = adContact;
    }
}
