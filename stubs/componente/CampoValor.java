/* Replacement for the maker's library class componente.CampoValor (not available): written from its callers. */
package componente;

/** A combo item: the text shown (valor) and its key (id). */
public class CampoValor {

    private final String valor;
    private final String id;

    public CampoValor(String valor, String id) {
        this.valor = valor;
        this.id = id;
    }

    public String getValor() {
        return valor;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return valor;
    }
}
