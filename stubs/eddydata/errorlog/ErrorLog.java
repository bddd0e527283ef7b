/* Replacement for the maker's library class eddydata.errorlog.ErrorLog (not available): written from its callers. */
package eddydata.errorlog;

import componente.Versao;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ErrorLog {

    /** Opens (appending) the error log file of the system, headed by its version and entity. */
    public static FileOutputStream iniciarErrorlog(String sistema, Versao versao, String entidade, String pasta) throws FileNotFoundException {
        FileOutputStream fos = new FileOutputStream((pasta == null ? "" : pasta + "/") + sistema.toLowerCase() + "_erro.log", true);
        new java.io.PrintStream(fos).println("== " + sistema + " " + versao.getVersao() + " " + entidade + " " + new java.util.Date());
        return fos;
    }
}
