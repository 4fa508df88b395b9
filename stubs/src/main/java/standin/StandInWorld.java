// Stand-in for the Paper server: a flat world, solid up to y=63, air above. Not the real server.
package standin;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.block.Block;

class StandInWorld implements World {
    private final StandInServer server;
    private final String name;
    private final Map<List<Integer>, Material> changed = new HashMap<>();

    StandInWorld(StandInServer server, String name) { this.server = server; this.name = name; }

    Location spawn() { return new Location(this, 0.5, 64, 0.5); }

    @Override
    public String getName() { return name; }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        List<Integer> at = List.of(x, y, z);
        return new Block() {
            @Override
            public Material getType() { return changed.getOrDefault(at, y <= 63 ? Material.STONE : Material.AIR); }

            @Override
            public void setType(Material type) { changed.put(at, type); }
        };
    }

    @Override
    public void spawnParticle(Particle particle, Location at, int count, double dx, double dy, double dz) {
        spawnParticle(particle, at, count, dx, dy, dz, null);
    }

    @Override
    public <T> void spawnParticle(Particle particle, Location at, int count, double dx, double dy, double dz, T data) {
        // Unlike Bukkit, which shows particles to players, this stub only prints a line describing
        // them.
        String text = String.format(Locale.ROOT, "%s count %d at %.1f, %.1f, %.1f", particle, count, at.getX(), at.getY(), at.getZ());
        if (data instanceof Particle.DustOptions dust) {
            text += String.format(Locale.ROOT, " data dust #%06X size %.1f", dust.getColor().asRGB(), dust.getSize());
        }
        server.print("[" + name + "] particle: " + text);
    }
}
