/*
 * Models a location with its cities, each level carrying its own checked and forbidden flags. No
 * code here links the two levels, so checking or forbidding a location leaves its cities' flags
 * unchanged and the caller must update them.
 */
package com.alletra.kiinii.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExpressToLocation implements Serializable {
    /**
     * Starts as an empty list, so getCity() returns a list unless setCity(null) has been called.
     */
    private List<City> city = new ArrayList<>();
    private String name;
    private boolean _isChecked;
    private boolean _isForbidden;

    public List<City> getCity() {
        return city;
    }

    public String getName() {
        return name;
    }

    public void setCity(List<City> city) {
        this.city = city;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return _isChecked;
    }

    public void setChecked(boolean checked) {
        _isChecked = checked;
    }

    public boolean isForbidden() {
        return _isForbidden;
    }

    public void setForbidden(boolean forbidden) {
        _isForbidden = forbidden;
    }

    public static class City implements Serializable {
        private String name;
        private boolean _isChecked;
        private boolean _isForbidden;

        public String getName() {
            return name;
        }

        public boolean isChecked() {
            return _isChecked;
        }

        public boolean isForbidden() {
            return _isForbidden;
        }

        public void setForbidden(boolean forbidden) {
            _isForbidden = forbidden;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Named setisChecked here, unlike setChecked on the outer class, so code written for one
         * level will not compile against the other.
         */
        public void setisChecked(boolean checked) {
            _isChecked = checked;
        }
    }
}
