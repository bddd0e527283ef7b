/* Replacement for the maker's library class eddydata.sql.CampoValor (not available): written from its callers. */
package eddydata.sql;

/** The value of a column that a form keeps without a field on screen (ModeloCadastro.addCampoInterno). */
public class CampoValor {

    private Object valor;

    public CampoValor() {
    }

    public Object getValor() {
        return valor;
    }

    public void setValor(Object valor) {
        this.valor = valor;
    }
}
