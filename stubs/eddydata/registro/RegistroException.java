/* Replacement for the maker's library class eddydata.registro.RegistroException (not available): written from its callers. */
package eddydata.registro;

public class RegistroException extends Exception {

    public RegistroException(String mensagem) {
        super(mensagem);
    }
}
