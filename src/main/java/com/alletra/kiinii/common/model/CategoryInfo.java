package com.alletra.kiinii.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * A course category with its children: {id, name, children[{id, name}]}. select marks the entry
 * picked in the category views; it is not part of the reply.
 */
public class CategoryInfo implements Serializable {

    private int id;

    private String name;

    private List<ChildrenBean> children;

    private boolean select;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<ChildrenBean> getChildren() {
        return children;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public static class ChildrenBean implements Serializable, Cloneable {

        private int id;

        private String name;

        private boolean select;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        @Override
        public ChildrenBean clone() throws CloneNotSupportedException {
            return (ChildrenBean) super.clone();
        }
    }
}
