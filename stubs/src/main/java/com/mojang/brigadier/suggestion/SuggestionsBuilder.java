// Stand-in for Brigadier's SuggestionsBuilder.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String remaining;
    private final List<String> texts = new ArrayList<>();

    public SuggestionsBuilder(String remaining) { this.remaining = remaining; }
    public String getRemaining() { return remaining; }
    public CompletableFuture<List<String>> buildFuture() { return CompletableFuture.completedFuture(List.copyOf(texts)); }

    /**
     * Keeps text equal to the remaining input; Brigadier drops it.
     */
    public SuggestionsBuilder suggest(String text) {
        texts.add(text);
        return this;
    }
}
