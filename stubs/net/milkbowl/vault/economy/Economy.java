/* Stand-in for Vault's Economy type, which no registry serves; OmegaChat calls nothing on it. */
package net.milkbowl.vault.economy;

public interface Economy {
}
