package com.alletra.kiinii.market.model;

import java.util.List;

/**
 * 专题详情: the subject with its body, its goods and the author who wrote it.
 */
public class SubjectDetail {
    private String cover;
    private String title;
    private String description;
    private String introduction;
    private Creator creator;
    private List<Product> products;

    public String getCover() {
        return cover;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIntroduction() {
        return introduction;
    }

    public Creator getCreator() {
        return creator;
    }

    public List<Product> getProducts() {
        return products;
    }

    /**
     * 专题作者
     */
    public static class Creator {
        private String id;
        private String username;
        private int avatar;

        public String getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public int getAvatar() {
            return avatar;
        }
    }
}
