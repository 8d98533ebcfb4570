/*
 * Holds one point's position, velocity and acceleration as doubles, with the position drawn
 * uniformly at random inside a width-by-height area.
 */
package com.sytenia.particles.particle.flow;

import java.util.Random;

public class Particle {

     double particleX = 0;
     double particleY = 0;
     double aX ;
     double aY ;
    double particleVx = 0;
    double particleVy = 0;

    // width, height 为 xMax, yMax

    public Particle(int width, int height) {
        particleX = new Random().nextDouble() * width;
        particleY = new Random().nextDouble() * height;
    }

}
