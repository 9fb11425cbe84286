package com.torrador.newsapp.model.dto;

import com.torrador.newsapp.model.DataModel;

import java.util.List;

/**
 * A tag type with its tags as the tag lists show it, built by TagListConverter.
 */
public class Section implements DataModel {

    private int id;

    private String name;

    private List<Post> items;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Post> getItems() {
        return items;
    }

    public void setItems(List<Post> items) {
        this.items = items;
    }
}
