/*
 * Receives an advert lookup's result: title, image URL and package, or failure.
 */
package com.sytenia.particles.particle.flow;

public interface AdvListener {
    void onAdvLoaded(String advTitle,String imgUrl,String advPackage);
    void onAdvFailed();
}
