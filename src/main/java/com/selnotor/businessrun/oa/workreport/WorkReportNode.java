/*
 * A tree-list row model that extends CircleTextIconNode with work-report data: a report id, a
 * left-side text and two left images, icon/text pairs for the comment count and the viewer count,
 * the report's form fields and its images. Callers build a node with the nine-argument
 * constructor, then fill the report fields through setWorkReportListviewItemContentInfo and the
 * individual setters. clone() goes through the copy constructor, so a clone carries the same field
 * references as its source. isWorkReportInfoEmpty tells whether any form fields are attached.
 */
package com.selnotor.businessrun.oa.workreport;

import android.graphics.drawable.Drawable;

import com.app.widget.XXTreeListView.CircleTextIconNode;
import com.selnotor.businessrun.crm.customervisit.Model.imginfo;
import com.selnotor.businessrun.oa.workreport.model.SUBJOIN;

import java.util.List;

public class WorkReportNode extends CircleTextIconNode {
    /**
     * 左侧初始时的内容
     */
    private String mLeft_Text;
    private Drawable mLeft_Image_1;
    private Drawable mLeft_Image_2;
    private String work_report_main_id;
    /**
     * 评论人数图标和后面的字
     */
    private Drawable mDiscuss_Num_Image;
    private String mDiscuss_Num_Text;
    /**
     * 可查看的人数图标和后面的字
     */
    private Drawable mViewed_User_Num_Image;
    private String mViewed_User_Num_Text;

    /**
     * Form fields of the report; a null or empty list makes isWorkReportInfoEmpty return true.
     */
    private List<SUBJOIN> allForm;
    private List<imginfo> mImages;

    @Override
    public Object clone() {
        // Builds the copy through the copy constructor rather than super.clone(), so the result is
        // a new WorkReportNode filled field by field.
        return new WorkReportNode(this);
    }

    public WorkReportNode(WorkReportNode Node) {
        // The base class copies its own state first; the setters below then copy only the fields
        // this subclass adds. Drawables and both lists are assigned by reference, so the clone and
        // the source share them, and a change made to a list through one node shows in the other.
        super(Node);
        setWork_report_main_id(Node.getWork_report_main_id());
        setLeftImage1(Node.getLeftImage1());
        setLeftImage2(Node.getLeftImage2());
        setLeftText(Node.getLeftText());

        setDiscuss_Num_Image(Node.getDiscuss_Num_Image());
        setViewed_User_Num_Image(Node.getViewed_User_Num_Image());
        setDiscuss_Num_Text(Node.getDiscuss_Num_Text());
        setViewed_User_Num_Text(Node.getViewed_User_Num_Text());

        setAllForm(Node.getAllForm());
        setImages(Node.getImages());
    }

    public WorkReportNode(int _id, Drawable bg, String path, String name, Drawable chevron_arrow, String _title, String sub_title, String chevron_title, Drawable chevron_img) {
        // Arguments are passed on in a different order than they are received: chevron_arrow goes
        // to the base before name, while this constructor takes name before chevron_arrow.
        super(_id, bg, path, chevron_arrow, name, _title, sub_title, chevron_title, chevron_img);
        setImages(null);
    }

    /**
     * Sets the id and both count icon/text pairs in one call; left text, left images, form fields
     * and images are left as they were.
     */
    public void setWorkReportListviewItemContentInfo(String WorkReport_id,
                                                     Drawable discuss_num_image, String discuss_num_string,
                                                     Drawable viewed_user_num_image, String viewed_user_num_string) {
        setWork_report_main_id(WorkReport_id);
        setDiscuss_Num_Image(discuss_num_image);
        setDiscuss_Num_Text(discuss_num_string);
        setViewed_User_Num_Image(viewed_user_num_image);
        setViewed_User_Num_Text(viewed_user_num_string);
    }

    public boolean isWorkReportInfoEmpty() {
        // A null list and an empty list both count as empty, e.g. allForm == null gives true and a
        // list of two SUBJOIN gives false; images are not considered.
        boolean IsEmpty = allForm == null || allForm.size() == 0;
        return IsEmpty;
    }

    public String getWork_report_main_id() {
        return work_report_main_id;
    }

    public void setWork_report_main_id(String workReportContent) {
        this.work_report_main_id = workReportContent;
    }

    public Drawable getLeftImage1() {
        return mLeft_Image_1;
    }

    public void setLeftImage1(Drawable formal) {
        mLeft_Image_1 = formal;
    }

    public Drawable getLeftImage2() {
        return mLeft_Image_2;
    }

    public void setLeftImage2(Drawable left_Image_2) {
        mLeft_Image_2 = left_Image_2;
    }

    public String getLeftText() {
        return mLeft_Text;
    }

    public void setLeftText(String formal_type) {
        mLeft_Text = formal_type;
    }

    public List<SUBJOIN> getAllForm() {
        return allForm;
    }

    public void setAllForm(List<SUBJOIN> subjoins) {
        this.allForm = subjoins;
    }

    public List<imginfo> getImages() {
        return mImages;
    }

    public void setImages(List<imginfo> images) {
        this.mImages = images;
    }

    public Drawable getDiscuss_Num_Image() {
        return mDiscuss_Num_Image;
    }

    public void setDiscuss_Num_Image(Drawable mDiscuss_Num_Image) {
        this.mDiscuss_Num_Image = mDiscuss_Num_Image;
    }

    public String getDiscuss_Num_Text() {
        return mDiscuss_Num_Text;
    }

    public void setDiscuss_Num_Text(String mDiscuss_Num_Text) {
        this.mDiscuss_Num_Text = mDiscuss_Num_Text;
    }

    public Drawable getViewed_User_Num_Image() {
        return mViewed_User_Num_Image;
    }

    public void setViewed_User_Num_Image(Drawable mViewed_User_Num_Image) {
        this.mViewed_User_Num_Image = mViewed_User_Num_Image;
    }

    public String getViewed_User_Num_Text() {
        return mViewed_User_Num_Text;
    }

    public void setViewed_User_Num_Text(String mViewed_User_Num_Text) {
        this.mViewed_User_Num_Text = mViewed_User_Num_Text;
    }
}
