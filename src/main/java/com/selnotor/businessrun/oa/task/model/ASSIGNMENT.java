/*
 * Holds an assignment's id and content text, with no accessors defined.
 */
package com.selnotor.businessrun.oa.task.model;

public class ASSIGNMENT {
    private String oa_assignment_id;
    private String content;
}
