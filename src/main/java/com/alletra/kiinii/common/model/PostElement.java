/*
 * A serializable piece of post content tagged with a type (TEXT, IMAGE or VIDEO), holding one
 * element string, an arbitrary object and a growing list of strings. Strings are appended with
 * addElement, read through getElements and emptied with clearElement; isNewLineInPreElement looks
 * only at the last one appended.
 */
package com.alletra.kiinii.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PostElement implements Serializable{
    private String element;
    private Object obj;
    public final static int TEXT = 1;
    public final static int IMAGE = 2;
    public final static int VIDEO = 3;

    private List<String> temp = new ArrayList<>();

    private int type;

    public String getElement() {
        return element;
    }

    public void setElement(String element) {
        this.element = element;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getObj() {
        return this.obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public void addElement(String ele){
        temp.add(ele);
    }

    public void clearElement(){
        temp.clear();
    }

    /**
     * Returns the live list, so changes made by a caller show up here.
     */
    public List<String> getElements(){
        return temp;
    }

    public boolean isNewLineInPreElement(){
        // An empty list gives false; otherwise a plain substring test on the last entry, so "<br>"
        // and "<br/>" both count.
        if(this.temp.size() > 0 && this.temp.get(this.temp.size() - 1).contains("br")){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Leaves type at 0, which matches none of the three constants.
     */
    public PostElement(){

    }

    public PostElement(int type) {
        this.type = type;
    }

    public PostElement(int type, String element) {
        this.type = type;
        this.element = element;
    }
}
