/*
 * Declares getter and setter pairs for the string fields url, name, path and size.
 */
package io.realm;

public interface e_2 {
    String getUrl();
    void setUrl(String value);
    String getName();
    void setName(String value);
    String getPath();
    void setPath(String value);
    String getSize();
    void setSize(String value);
}
