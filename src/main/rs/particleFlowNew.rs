#pragma version(1)
#pragma rs java_package_name(com.sytenia.particles.particle.flow)

// Exported in the order of ScriptC_particleFlowNew's slots 0 to 8.
rs_allocation rotation_enable;  // one int2: x is 1 while the particles also turn round the centres
rs_allocation position;         // float2 per particle, in pixels with y pointing up
rs_allocation velocity;         // float2 per particle
rs_allocation scaled_position;  // float2 per particle, the position in GL clip space
rs_allocation touches;          // float2 force centres, in pixels with y pointing up
float close_r;
float dT;
int width;
int height;

/**
 * Strength of one force centre: its pull is PULL / distance, and PULL / close_r at most.
 */
static const float PULL = 2.5f;
/**
 * Share of the velocity kept from one step to the next.
 */
static const float DAMPING = 0.95f;

void __attribute__((kernel)) update_particle_kernel(uint32_t x) {
    float2 p = rsGetElementAt_float2(position, x);
    float2 v = rsGetElementAt_float2(velocity, x);
    int rotation = rsGetElementAt_int2(rotation_enable, 0).x;

    float2 a = {0.f, 0.f};
    uint32_t touchCount = rsAllocationGetDimX(touches);
    for (uint32_t i = 0; i < touchCount; i++) {
        float2 d = rsGetElementAt_float2(touches, i) - p;
        float r = length(d);
        // Within close_r of a centre the pull stops growing.
        if (r < close_r) {
            r = close_r;
        }
        float2 pull = d / (r * r);
        if (rotation == 1) {
            // The same pull turned a quarter round, so the particle circles the centre.
            pull.x -= d.y / (r * r);
            pull.y += d.x / (r * r);
        }
        a += PULL * pull;
    }

    v = (v + a * dT) * DAMPING;
    p += v * dT;

    // The particle bounces back into width by height.
    if (p.x < 0 || p.x > width) {
        v.x = -v.x;
        p.x = clamp(p.x, 0.f, (float) width);
    }
    if (p.y < 0 || p.y > height) {
        v.y = -v.y;
        p.y = clamp(p.y, 0.f, (float) height);
    }

    rsSetElementAt_float2(position, p, x);
    rsSetElementAt_float2(velocity, v, x);
    float2 scaled = {p.x / width * 2.f - 1.f, p.y / height * 2.f - 1.f};
    rsSetElementAt_float2(scaled_position, scaled, x);
}
