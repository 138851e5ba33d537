// Stand-in for Brigadier's CommandDispatcher.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.List;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final ArgumentBuilder<S> root = new ArgumentBuilder<>("", false);

    public void register(ArgumentBuilder<S> command) { root.then(command); }

    public int execute(String line, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S> node = walk(line, context);
        if (node.command == null) throw new CommandSyntaxException("Incomplete command: " + line);
        return node.command.run(context);
    }

    public CompletableFuture<List<String>> getCompletionSuggestions(String line, S source) throws CommandSyntaxException {
        int split = line.lastIndexOf(' ') + 1;
        CommandContext<S> context = new CommandContext<>(source);
        SuggestionsBuilder builder = new SuggestionsBuilder(line.substring(split));
        for (ArgumentBuilder<S> child : walk(line.substring(0, split), context).children) {
            if (!child.argument && child.name.startsWith(builder.getRemaining())) builder.suggest(child.name);
            // The provider's returned future is ignored, so it must call builder.suggest; unlike
            // Brigadier, a provider that builds its own result adds nothing here.
            if (child.argument && child.suggestions != null) child.suggestions.getSuggestions(context, builder);
        }
        return builder.buildFuture();
    }

    private ArgumentBuilder<S> walk(String line, CommandContext<S> context) throws CommandSyntaxException {
        ArgumentBuilder<S> node = root;
        // Words are split on spaces, so no argument ever spans more than one word.
        for (String word : line.trim().split(" +")) {
            if (word.isEmpty()) continue;
            ArgumentBuilder<S> next = null;
            // A literal that matches wins over a word argument at the same place.
            for (ArgumentBuilder<S> child : node.children)
                if (child.argument ? next == null : child.name.equals(word)) next = child;
            if (next == null) throw new CommandSyntaxException("Unknown command at '" + word + "'");
            if (next.argument) context.arguments.put(next.name, word);
            node = next;
        }
        return node;
    }
}
