/* Replacement for the maker's library class componente.Callback (not available): written from its callers. */
package componente;

/** An action handed to a screen, run when it is done (callers subclass it anonymously). */
public abstract class Callback {

    public abstract void acao();
}
