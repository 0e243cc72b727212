package org.mineskin;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.concurrent.CompletableFuture;

import org.mineskin.data.Skin;
import org.mineskin.data.SkinData;
import org.mineskin.data.Texture;

/**
 * Stand-in for the MineSkin web service's client: the textures value names the skin URL, and the
 * signature is the Base64 SHA-256 of that value.
 */
public class MineskinClient {

    public MineskinClient(String userAgent) {
    }

    /**
     * Completes at once without any network call, unlike the real client, which asks the service
     * to fetch the URL; the user agent goes unused.
     */
    public CompletableFuture<Skin> generateUrl(String url) {
        try {
            new URL(url);
            Texture texture = new Texture();
            String json = "{\"textures\":{\"SKIN\":{\"url\":\"" + url + "\"}}}";
            texture.value = Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(texture.value.getBytes(StandardCharsets.UTF_8));
            texture.signature = Base64.getEncoder().encodeToString(digest);
            Skin skin = new Skin();
            skin.data = new SkinData();
            skin.data.texture = texture;
            return CompletableFuture.completedFuture(skin);
        } catch (MalformedURLException | NoSuchAlgorithmException e) {
            return CompletableFuture.failedFuture(e);
        }
    }
}
