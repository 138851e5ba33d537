// The example, playing the host's part: a server on target/example-world, Alex joins with the mod's client and
// Steve without; Alex types the argument lines, opens the wardrobe (saved as target/wardrobe.png), is rendered.
package host;

import com.mojang.blaze3d.vertex.PoseStack;

import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class Example {
    public static void main(String[] commandLines) throws Exception {
        MinecraftServer server = new MinecraftServer(Path.of("target", "example-world"));
        server.start();
        Minecraft client = Minecraft.getInstance();
        ServerPlayer alex = client.connect(server, "Alex");
        ServerPlayer steve = new ServerPlayer(server, "Steve", null);
        server.getPlayerList().placeNewPlayer(steve);
        for (String line : commandLines) {
            server.runCommand(alex, line);
            Thread.sleep(250); // a person types slower than the 200 ms throttle
        }
        KeyMapping.click(48); // the 0 key
        client.tick();
        ImageIO.write(client.gui.render(-1, -1), "png", new File("target", "wardrobe.png"));

        AvatarRenderer renderer = new AvatarRenderer();
        var state = renderer.createRenderState();
        renderer.extractRenderState(client.player, state, 0.0F);
        SubmitNodeCollector collector = new SubmitNodeCollector();
        renderer.submit(state, new PoseStack(), collector, 0xF000F0);
        System.out.println("Drawn on Alex: " + collector.submissions.stream().map(drawn -> drawn.part().children.size() + " cubes, " + drawn.type()).toList());
        System.out.println("Alex was told: " + alex.messages + "\nSteve was told: " + steve.messages);
        client.disconnect();
        server.stop();
    }
}
