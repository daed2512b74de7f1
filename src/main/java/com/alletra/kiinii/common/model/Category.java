package com.alletra.kiinii.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * A post category of the reference data: {id, name, readable, childs}, readable being the text
 * shown to the user.
 */
public class Category implements Serializable {

    private String id;

    private String name;

    private String readable;

    private List<CategoryItem> childs;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getReadable() {
        return readable;
    }

    public List<CategoryItem> getChilds() {
        return childs;
    }

    /**
     * A subcategory: {id, readable}.
     */
    public static class CategoryItem implements Serializable {

        private String id;

        private String readable;

        public String getId() {
            return id;
        }

        public String getReadable() {
            return readable;
        }
    }
}
