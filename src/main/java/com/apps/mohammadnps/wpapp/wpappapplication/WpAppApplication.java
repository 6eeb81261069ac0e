/*
 * Keeps one shared set of app settings in the process-wide Android Application object and sets up
 * Joda-Time when the process starts. Android calls onCreate once per process, before it creates
 * any activity, service or receiver, and that is where the Joda-Time Android setup runs.
 * setParameters copies every value from a Parameter into this object's fields. Other code then
 * reads those values through the getters, and the single setters can change one value afterwards.
 */
package com.apps.mohammadnps.wpapp.wpappapplication;

import android.app.Application;

import com.apps.mohammadnps.wpapp.parameterdir.Parameter;

import net.danlew.android.joda.JodaTimeAndroid;

public class WpAppApplication extends Application {
/**
 * Every field stays null until setParameters or its own setter runs, so early readers must handle
 * null.
 */
private Integer id;
private String aboutusTitle;
private String aboutusDescription;
private String aboutusPicture;
private String aboutusLink;
private String aboutusPhone;
private String aboutusTelegram;
private String aboutusInstagram;
/**
 * The three color values are kept as the strings the Parameter returns; nothing here parses or
 * checks them.
 */
private String colorp;
private String colorpl;
private String colorpd;
/**
 * These are boxed Integers, so unboxing one into an int before it is set throws
 * NullPointerException.
 */
private Integer sliderEn;
private Integer sliderNum;
private Integer postPerPage;
private Integer commentPerPage;
private Integer adEn;
private String adPicUrl;
    private String adLink;
    private String adDescription;
    private String adContact;


    @Override
    public void onCreate() {
        // Android requires the superclass onCreate to run; leaving it out makes the framework
        // throw.
        super.onCreate();
        // Doing this in onCreate gets it done once, before other components of the process are
        // created.
        JodaTimeAndroid.init(this);
    }

    /**
     * Overwrites all twenty fields in one pass with whatever each getter returns, null included. A
     * null parameter throws NullPointerException at the first getter call, before any field has
     * changed.
     */
    public void setParameters(Parameter parameter) {
        id = parameter.getId();
        aboutusTitle =parameter.getAboutusTitle();
        aboutusDescription =parameter.getAboutusDescription();
        aboutusPicture =parameter.getAboutusPicture();
        aboutusLink =parameter.getAboutusLink();
        aboutusPhone =parameter.getAboutusPhone();
        aboutusTelegram =parameter.getAboutusTelegram();
        aboutusInstagram =parameter.getAboutusInstagram();
        colorp =parameter.getColorp();
        colorpl =parameter.getColorpl();
        colorpd =parameter.getColorpd();
        sliderEn=parameter.getSliderEn();
        sliderNum=parameter.getSliderNum();
        postPerPage=parameter.getPostPerPage();
        commentPerPage=parameter.getCommentPerPage();
        adEn = parameter.getAdEn();
        adPicUrl = parameter.getAdPicUrl();
        adLink = parameter.getAdLink();
        adDescription = parameter.getAdDescription();
        adContact = parameter.getAdContact();

    }


    public Integer getId() {
        return id;
    }

    /**
     * Each single setter changes one value and leaves the rest alone, so a later setParameters
     * call replaces anything set this way.
     */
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

    /**
     * Only the value is stored; this class never reads it, so any meaning it has comes from the
     * code that calls getAdEn.
     */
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

    /**
     * Like the other setters, this only stores the reference and does no validation or saving.
     */
    public void setAdContact(String adContact) {
        this.adContact = adContact;
    }
}
