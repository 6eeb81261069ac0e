package com.apps.mohammadnps.wpapp.commentdir;

/**
 * Gson model of the embedded post that a comment belongs to. The app reads none of its keys.
 */
public class Up_ {

}
