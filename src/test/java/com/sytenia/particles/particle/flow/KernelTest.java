/*
 * Checks the RenderScript kernel source, read as text, against the generated
 * ScriptC_particleFlowNew binding by reflection. Each top-level rs_allocation, float or int
 * global, in source order, must sit at the export index the binding gives it, with the same type
 * and name. The source path is relative, so the test runs from the module directory.
 */
package com.sytenia.particles.particle.flow;

import org.junit.Test;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * No RenderScript compiler or runtime is here (README): the kernel's source must export what its
 * Java binding sets, in the binding's slots.
 */
public class KernelTest {

    @Test
    public void kernelExportsTheBindingsGlobalsInItsSlotsAndTheKernel() throws Exception {
        String source = new String(Files.readAllBytes(Paths.get("src/main/rs/particleFlowNew.rs")),
                StandardCharsets.UTF_8);
        List<String> exported = new ArrayList<>();
        // Multiline mode: only declarations starting a line with no initialiser count, so "float
        // speed;" gives "float speed".
        Matcher global = Pattern.compile("(?m)^(rs_allocation|float|int) (\\w+);").matcher(source);
        while (global.find()) {
            exported.add(global.group(1) + " " + global.group(2));
        }

        // Sized by the source count: an index past it throws, and a source global with no binding
        // slot leaves null, so both fail.
        String[] bound = new String[exported.size()];
        for (Field slot : ScriptC_particleFlowNew.class.getDeclaredFields()) {
            if (slot.getName().startsWith("mExportVarIdx_")) {
                String name = slot.getName().substring("mExportVarIdx_".length());
                String type = ScriptC_particleFlowNew.class.getDeclaredField("mExportVar_" + name)
                        .getType().getSimpleName().replace("Allocation", "rs_allocation");
                slot.setAccessible(true);
                bound[slot.getInt(null)] = type + " " + name;
            }
        }
        assertEquals(Arrays.asList(bound), exported);
        assertTrue(source.contains("void __attribute__((kernel)) update_particle_kernel(uint32_t x)"));
    }
}
