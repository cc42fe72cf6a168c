package com.ralvotor.whitelabel.entity;

/** One feed row. */
public class NewsStory {
}
