package com.telradex.cuotiben.adapter;

/**
 * The home page's topic-or-answer section. HomePageFragment keeps a field of this type but no
 * screen fills or shows it.
 */
public class TopicOrAnswerAdapter {
}
