package com.brilezo.lock.net;

/** What a ResumeListener brings up to date when its task is due and a music widget is chosen. */
interface ElementListener {
    void refresh();
}
