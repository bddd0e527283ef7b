/* Replacement for the maker's library class componente.Propriedades (not available): written from its callers. */
package componente;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/** Settings kept in a java.util.Properties file (e.g. "acesso.ini"). */
public class Propriedades {

    private final String arquivo;
    private final Properties propriedades = new Properties();

    public Propriedades(String arquivo) {
        this.arquivo = arquivo;
    }

    /** Reads the file; a missing file leaves the settings empty. */
    public void carregar() throws IOException {
        if (!new File(arquivo).exists()) return;
        try (InputStream in = new FileInputStream(arquivo)) {
            propriedades.load(in);
        }
    }

    public void salvar() throws IOException {
        try (OutputStream out = new FileOutputStream(arquivo)) {
            propriedades.store(out, null);
        }
    }

    /** The value, or null when absent. */
    public String getPropriedade(String nome) {
        return propriedades.getProperty(nome);
    }

    public void setPropriedade(String nome, String valor) {
        propriedades.setProperty(nome, valor);
    }
}
