/*
 * Reads a bundled JSON resource and bakes one ModelPart per Cosmetic value. The JSON holds a
 * palette, whose size bounds the color indices, and a models object mapping each cosmetic id to an
 * array of cubes. Each cube is checked, textured from its color's 64-pixel swatch in a 512 by 256
 * atlas, and added as a part whose pivot is the cube center. Bad or missing data throws
 * IllegalStateException, so loading either yields a model for every cosmetic or fails.
 */
package de.drarivo.holidaycosmetics.client.render;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.drarivo.holidaycosmetics.core.Cosmetic;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

final class HolidayCosmeticModels {
    private static final String GEOMETRY = "/assets/holidaycosmetics/models/cosmetics-v2.json";
    /**
     * The atlas holds 512 / 64 = 8 swatches across and 256 / 64 = 4 down, which gives the 32-color
     * limit checked in create.
     */
    private static final int ATLAS_WIDTH = 512;
    private static final int ATLAS_HEIGHT = 256;
    private static final int SWATCH_SIZE = 64;
    private static final int SWATCH_COLUMNS = 8;
    /**
     * Pi over 180, used to turn degrees into radians.
     */
    private static final float TO_RADIANS = 0.017453292F;

    private HolidayCosmeticModels() {
    }

    static Map<Cosmetic, ModelPart> create() {
        JsonObject definition = readDefinition();
        // Only the palette length is used here, as the bound for cube color indices.
        int colors = definition.getAsJsonArray("palette").size();
        if (colors < 1 || colors > SWATCH_COLUMNS * 4) {
            throw new IllegalStateException("Cosmetic palette must contain between 1 and 32 colors");
        }
        JsonObject geometry = definition.getAsJsonObject("models");

        EnumMap<Cosmetic, ModelPart> models = new EnumMap<>(Cosmetic.class);
        // Every enum value must have geometry; a single missing id aborts the whole load.
        for (Cosmetic cosmetic : Cosmetic.values()) {
            JsonArray cubes = geometry.getAsJsonArray(cosmetic.id());
            // Each cosmetic needs between 1 and 256 cubes.
            if (cubes == null || cubes.isEmpty() || cubes.size() > 256) {
                throw new IllegalStateException("Missing or invalid cosmetic geometry: " + cosmetic.id());
            }
            models.put(cosmetic, bake(cubes, colors));
        }
        return Collections.unmodifiableMap(models);
    }

    private static JsonObject readDefinition() {
        // The leading slash makes the path resolve from the classpath root.
        InputStream stream = HolidayCosmeticModels.class.getResourceAsStream(GEOMETRY);
        if (stream == null) {
            throw new IllegalStateException("Missing cosmetic geometry resource: " + GEOMETRY);
        }
        try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException | RuntimeException error) {
            throw new IllegalStateException("Could not read cosmetic geometry: " + GEOMETRY, error);
        }
    }

    private static ModelPart bake(JsonArray cubes, int colors) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        int index = 0;
        for (JsonElement element : cubes) {
            JsonObject cube = element.getAsJsonObject();
            int color = cube.get("color").getAsInt();
            float x = number(cube, "x");
            float y = number(cube, "y");
            float z = number(cube, "z");
            float width = number(cube, "w");
            float height = number(cube, "h");
            float depth = number(cube, "d");
            // The box's unfolded texture, 2 * (w + d) wide and d + h tall, must fit its swatch
            // with a 2-pixel margin on each side. For example, w = 8 and d = 8 need 32, which is
            // within 60.
            if (color < 0 || color >= colors
                    || width <= 0.0F || height <= 0.0F || depth <= 0.0F
                    || 2.0F * (width + depth) > SWATCH_SIZE - 4.0F
                    || height + depth > SWATCH_SIZE - 4.0F) {
                throw new IllegalStateException("Invalid cosmetic cube " + index);
            }

            // For example, color 10 sits in column 2, row 1, so its texture offset is (130, 66).
            int textureX = (color % SWATCH_COLUMNS) * SWATCH_SIZE + 2;
            int textureY = (color / SWATCH_COLUMNS) * SWATCH_SIZE + 2;
            CubeListBuilder shape = CubeListBuilder.create()
                    .texOffs(textureX, textureY)
                    .addBox(-width / 2.0F, -height / 2.0F, -depth / 2.0F, width, height, depth);
            // The offset moves the part to the cube center, so x, y and z give the cube's minimum
            // corner. The index increment keeps the piece names unique.
            root.addOrReplaceChild("piece_" + index++, shape, PartPose.offsetAndRotation(
                    x + width / 2.0F,
                    y + height / 2.0F,
                    z + depth / 2.0F,
                    angle(cube, "rx"),
                    angle(cube, "ry"),
                    angle(cube, "rz")));
        }
        // The atlas size makes the texture offsets resolve against the full 512 by 256 texture.
        return LayerDefinition.create(mesh, ATLAS_WIDTH, ATLAS_HEIGHT).bakeRoot();
    }

    private static float number(JsonObject cube, String key) {
        float value = cube.get(key).getAsFloat();
        // NaN or infinite values are rejected before they reach the mesh.
        if (!Float.isFinite(value)) {
            throw new IllegalStateException("Non-finite cosmetic coordinate: " + key);
        }
        return value;
    }

    private static float angle(JsonObject cube, String key) {
        // Rotation keys are optional, default to 0, and are given in degrees.
        return cube.has(key) ? number(cube, key) * TO_RADIANS : 0.0F;
    }
}
