package com.mojang.authlib.properties;

/**
 * Stand-in for Mojang's authlib Property: a signed profile property such as "textures".
 */
public record Property(String name, String value, String signature) {

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    public String getSignature() {
        return this.signature;
    }
}
