/*
 * Two play modes, passed to ParticlesActivity as a serializable intent extra.
 */
package com.sytenia.particles.particle.flow;

import java.io.Serializable;

public enum  PlayMode implements Serializable {
    mode_1,
    mode_2
}
