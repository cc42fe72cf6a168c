package com.ralvotor.whitelabel.newsforme.models;

/** Designs 35 and 43: the good-news category's stories. */
public class GoodNewsEpoxyModel extends MyNewsEpoxyModel {
}
