/*
 * Build step (not part of the program): compiles every report template (NAME.jrxml) of a folder
 * into NAME.jasper in another folder, with the JDK's own compiler (jasperreports 4.0's JDT
 * compiler cannot read a Java 17 JDK). The pom runs it in a new JVM, in source-file mode:
 *   java -cp <project classpath> build-tools/CompilarRelatorios.java src/main/resources/rpt target/classes/rpt
 * The template expressions are compiled against that same class path (java.class.path).
 */
import java.io.File;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.util.JRProperties;

@SuppressWarnings("deprecation")
public class CompilarRelatorios {

    /** javac's warnings on the generated expression classes (e.g. new Integer(1)) are only noise; errors still fail the build. */
    private static final Logger LOG_JAVAC = Logger.getLogger("net.sf.jasperreports.engine.design.JRJdk13Compiler");

    public static void main(String[] args) throws Exception {
        File origem = new File(args[0]);
        File destino = new File(args[1]);
        LOG_JAVAC.setLevel(Level.WARNING);
        File temp = Files.createTempDirectory("rpt").toFile();
        temp.deleteOnExit();
        JRProperties.setProperty(JRProperties.COMPILER_CLASS, "net.sf.jasperreports.engine.design.JRJdk13Compiler");
        JRProperties.setProperty(JRProperties.COMPILER_TEMP_DIR, temp.getPath());
        File[] modelos = origem.listFiles((dir, nome) -> nome.endsWith(".jrxml"));
        if (modelos == null) {
            return;
        }
        destino.mkdirs();
        for (File jrxml : modelos) {
            File jasper = new File(destino, jrxml.getName().replaceAll("\\.jrxml$", ".jasper"));
            if (jasper.lastModified() > jrxml.lastModified()) {
                continue;
            }
            System.out.println("Compilando " + jrxml.getName());
            JasperCompileManager.compileReportToFile(jrxml.getPath(), jasper.getPath());
        }
    }
}
