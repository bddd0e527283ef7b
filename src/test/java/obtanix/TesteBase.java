package obtanix;

import componente.Acesso;
import componente.Propriedades;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.firebirdsql.management.FBManager;

/**
 * Base of the tests: the test database (OBTANIX_TEST_DB, OBTANIX_TEST_USER, OBTANIX_TEST_PASSWORD), the login through
 * Main.exibirLogin as the program runs it (behind the licence check), and small helpers to drive the Swing screens.
 */
public abstract class TesteBase {

    public static final String ORGAO = "020000";
    public static final int EXERCICIO = 2024;
    private static Acesso acesso;

    public static String caminho() {
        String db = System.getenv("OBTANIX_TEST_DB");
        return db != null ? db : "localhost/3050:/var/lib/firebird/3.0/data/obtanix_test.fdb";
    }

    public static String usuarioBanco() {
        String u = System.getenv("OBTANIX_TEST_USER");
        return u != null ? u : "SYSDBA";
    }

    public static String senhaBanco() throws Exception {
        String s = System.getenv("OBTANIX_TEST_PASSWORD");
        if (s != null) {
            return s;
        }
        for (String linha : Files.readAllLines(Paths.get("/etc/firebird/3.0/SYSDBA.password"))) {
            if (linha.startsWith("ISC_PASSWORD=")) {
                // "ISC_PASSWORD=" is 13 characters, so the value starts right after it, and its
                // quotes are dropped: ISC_PASSWORD="abc" gives abc.
                return linha.substring(13).replace("\"", "");
            }
        }
        // Reached only when the file exists but has no ISC_PASSWORD line; a missing file makes
        // readAllLines throw instead.
        return "masterkey";
    }

    /** Creates the database file when it is missing. */
    public static void criarBanco(String caminho) throws Exception {
        FBManager fb = new FBManager();
        // The path must be host/port:file. "localhost/3050:/var/x.fdb" gives server localhost,
        // port 3050 and file /var/x.fdb; a path without '/' or ':' throws here.
        fb.setServer(caminho.substring(0, caminho.indexOf('/')));
        fb.setPort(Integer.parseInt(caminho.substring(caminho.indexOf('/') + 1, caminho.indexOf(':'))));
        fb.setDefaultCharacterSet("UTF8");
        fb.start();
        String arquivo = caminho.substring(caminho.indexOf(':') + 1);
        // An existing database is kept as it is, so rows from earlier runs stay.
        if (!fb.isDatabaseExists(arquivo, usuarioBanco(), senhaBanco())) {
            fb.createDatabase(arquivo, usuarioBanco(), senhaBanco());
        }
        fb.stop();
    }

    /** The test database, with its structure and the rows that the login reads. */
    public static synchronized Acesso acesso() throws Exception {
        if (acesso == null) {
            criarBanco(caminho());
            acesso = new Acesso(caminho(), usuarioBanco(), senhaBanco());
            // Comes before the inserts below, which write into the structure it sets up.
            new comum.basedados.Atualizacoes2(acesso);
            // sql calls acesso() again; acesso is already set above and the lock is reentrant, so
            // this neither recurses nor blocks. "update or insert ... matching" lets every run
            // repeat these rows without duplicates.
            sql("update or insert into USUARIO (ID_USUARIO, NOME, LOGIN, SENHA, ID_PERFIL) values (1, 'USUARIO TESTE', 'teste', 'teste', 0) matching (ID_USUARIO)",
                    "update or insert into CONTABIL_ORGAO (ID_ORGAO, NOME) values ('" + ORGAO + "', 'PREFEITURA DE TESTE') matching (ID_ORGAO)",
                    "update or insert into COMPRA_PARAMETRO (ID_ORGAO, ID_EXERCICIO) values ('" + ORGAO + "', " + EXERCICIO + ") matching (ID_ORGAO, ID_EXERCICIO)",
                    "update or insert into CONTABIL_PARAMETRO (ID_ORGAO, ID_EXERCICIO) values ('" + ORGAO + "', " + EXERCICIO + ") matching (ID_ORGAO, ID_EXERCICIO)",
                    "update or insert into OBTANIX_CONFIGURACAO (ID_CONFIGURACAO) values (1) matching (ID_CONFIGURACAO)");
        }
        return acesso;
    }

    public static void sql(String... comandos) throws Exception {
        try (Statement st = acesso().getConexao().createStatement()) {
            for (String comando : comandos) {
                st.executeUpdate(comando);
            }
        }
        // Committed so that valor, on a connection of its own, sees these rows.
        acesso().getConexao().commit();
    }

    /** An acesso.ini for the test database, with the órgão and exercício of the tests chosen. */
    public static Propriedades propriedades() throws Exception {
        acesso();
        // Each call makes a new file, deleted when the JVM exits.
        File ini = File.createTempFile("acesso", ".ini");
        ini.deleteOnExit();
        Propriedades propriedades = new Propriedades(ini.getPath());
        String caminho = caminho();
        // servidor keeps host and port together, e.g. localhost/3050.
        propriedades.setPropriedade("servidor", caminho.substring(0, caminho.indexOf(':')));
        propriedades.setPropriedade("banco", caminho.substring(caminho.indexOf(':') + 1));
        propriedades.setPropriedade("usuario_banco", usuarioBanco());
        propriedades.setPropriedade("senha_banco", senhaBanco());
        propriedades.setPropriedade("orgao", ORGAO);
        propriedades.setPropriedade("exercicio", "" + EXERCICIO);
        return propriedades;
    }

    /** The first value of a query, read through a connection of its own (what the screens have committed). */
    public static Object valor(String sql) throws Exception {
        try (java.sql.Connection c = acesso().novaConexao(); java.sql.ResultSet rs = c.createStatement().executeQuery(sql)) {
            return rs.next() ? rs.getObject(1) : null;
        }
    }

    /** Waits until the first value of the query is the one expected (the screens save on the event thread), then asserts it. */
    public static void esperar(String sql, Object esperado) throws Exception {
        // Up to 100 tries of 50 ms, about 5 s. Values are compared as text, so an Integer 1
        // matches a Long 1, and null matches "null".
        for (int i = 0; i < 100 && !String.valueOf(esperado).equals(String.valueOf(valor(sql))); i++) {
            Thread.sleep(50);
        }
        org.junit.Assert.assertEquals(String.valueOf(esperado), String.valueOf(valor(sql)));
    }

    /** A private field of a screen (its tables, lists and links that have no text or name to find them by). */
    @SuppressWarnings("unchecked")
    public static <T> T campo(Object tela, String nome) {
        try {
            java.lang.reflect.Field f = tela.getClass().getDeclaredField(nome);
            f.setAccessible(true);
            return (T) f.get(tela);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Logs in through Main.exibirLogin with the test user, and returns the main window it opens. */
    public static FrmPrincipal entrar() throws Exception {
        // One login serves every test while the main window is still displayable.
        if (Global.principal != null && Global.principal.isDisplayable()) {
            return Global.principal;
        }
        Main.exibirLogin(propriedades());
        final Window login = janela("txtUsuario");
        SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
                ((JTextField) componente(login, "txtUsuario")).setText("teste");
                ((JPasswordField) componente(login, "txtSenha")).setText("teste");
            }
        });
        clicar((AbstractButton) componente(login, "btnEntrar"));
        // Up to 10 s. Returns null if no main window appeared.
        for (int i = 0; i < 200 && Global.principal == null; i++) {
            Thread.sleep(50);
        }
        return Global.principal;
    }

    /**
     * Clicks a button (or menu item) later on the event thread, so that a modal dialog it opens doesn't hold the test,
     * and waits until the click has run (or shows such a dialog).
     */
    public static void clicar(final AbstractButton botao) throws Exception {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                botao.doClick();
            }
        });
        // An empty task run and waited for on the event thread returns once the click has run. If
        // the click opens a modal dialog, the dialog's own event loop runs the task, so this
        // returns while the dialog shows.
        naTela(new Runnable() {

            public void run() {
            }
        });
    }

    /** Clicks a link label (EddyLinkLabel of lists and forms) whose text starts so, later on the event thread. */
    public static void clicarLink(Container raiz, String texto) throws Exception {
        for (Component c : componentes(raiz)) {
            if (c instanceof javax.swing.JLabel && c.isShowing() && ((javax.swing.JLabel) c).getText() != null
                    && ((javax.swing.JLabel) c).getText().startsWith(texto)) {
                final Component link = c;
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        // Only MOUSE_CLICKED is sent, with no press or release, so only
                        // mouseClicked listeners react. Only the first matching label is clicked.
                        link.dispatchEvent(new java.awt.event.MouseEvent(link, java.awt.event.MouseEvent.MOUSE_CLICKED,
                                System.currentTimeMillis(), 0, 1, 1, 1, false));
                    }
                });
                naTela(new Runnable() {

                    public void run() {
                    }
                });
                return;
            }
        }
        throw new AssertionError("link not found: " + texto);
    }

    /** Waits for a component of the class given to show inside the main window, and returns it. */
    public static <T extends Component> T painel(Class<T> classe) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            // Needs Global.principal set, e.g. by entrar.
            Component c = componente(Global.principal.getContentPane(), classe);
            if (c != null && c.isShowing()) {
                return classe.cast(c);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("panel not found: " + classe.getName());
    }

    /** Runs on the event thread and waits for it. */
    public static void naTela(Runnable acao) throws Exception {
        SwingUtilities.invokeAndWait(acao);
    }

    /** Clicks the main window's menu item at the path of texts given, e.g. menu("Cadastros", "Setor"). */
    public static void menu(String... caminho) throws Exception {
        FrmPrincipal principal = entrar();
        Component atual = null;
        // The first top-level menu with that text is used. An empty path throws
        // ArrayIndexOutOfBoundsException.
        for (int m = 0; m < principal.getJMenuBar().getMenuCount() && atual == null; m++) {
            if (principal.getJMenuBar().getMenu(m).getText().equals(caminho[0])) {
                atual = principal.getJMenuBar().getMenu(m);
            }
        }
        for (int i = 1; i < caminho.length && atual != null; i++) {
            Component proximo = null;
            // With duplicate texts the last item wins. Every step but the last must be a JMenu, or
            // the cast throws.
            for (Component c : ((JMenu) atual).getMenuComponents()) {
                if (c instanceof JMenuItem && caminho[i].equals(((JMenuItem) c).getText())) {
                    proximo = c;
                }
            }
            atual = proximo;
        }
        if (atual == null) {
            throw new AssertionError("menu not found: " + String.join(" > ", caminho));
        }
        clicar((JMenuItem) atual);
    }

    /** All components of a container, in depth. */
    public static List<Component> componentes(Container raiz) {
        List<Component> lista = new ArrayList<Component>();
        for (Component c : raiz.getComponents()) {
            lista.add(c);
            // The items of a JMenu live in its popup, not among its children, so they are added
            // here.
            if (c instanceof JMenu) {
                for (Component m : ((JMenu) c).getMenuComponents()) {
                    lista.add(m);
                }
            }
            if (c instanceof Container) {
                lista.addAll(componentes((Container) c));
            }
        }
        return lista;
    }

    /** The component named so (setName), or of the class given, in the container. */
    public static Component componente(Container raiz, Object nomeOuClasse) {
        for (Component c : componentes(raiz)) {
            // The first match in depth order is returned, whether it matched by name or by class.
            if (nomeOuClasse.equals(c.getName()) || (nomeOuClasse instanceof Class && ((Class) nomeOuClasse).isInstance(c))) {
                return c;
            }
        }
        return null;
    }

    /** The button whose text starts so. */
    public static AbstractButton botao(Container raiz, String texto) {
        for (Component c : componentes(raiz)) {
            if (c instanceof AbstractButton && ((AbstractButton) c).getText() != null && ((AbstractButton) c).getText().startsWith(texto)) {
                return (AbstractButton) c;
            }
        }
        throw new AssertionError("button not found: " + texto);
    }

    /** Waits for a showing window of the class given, or holding a component of that name. */
    public static Window janela(Object classeOuComponente) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                // A class matches only a window of exactly that class. For JOptionPane the dialog
                // matches through the pane it holds. Waits up to 10 s.
                if (w.isShowing() && (classeOuComponente.equals(w.getClass()) || componente(w, classeOuComponente) != null)) {
                    return w;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("window not found: " + classeOuComponente);
    }

    /** Waits for a message of Util (a JOptionPane dialog), closes it and returns its text. */
    public static String mensagem() throws InterruptedException {
        return mensagem(null);
    }

    /** Waits for a message or question of Util, answers it (e.g. JOptionPane.YES_OPTION) and returns its text. */
    public static String mensagem(final Integer resposta) throws InterruptedException {
        final JDialog dialogo = (JDialog) janela(JOptionPane.class);
        final JOptionPane painel = (JOptionPane) componente(dialogo, JOptionPane.class);
        // The text is read before the dialog is disposed.
        Object texto = painel.getMessage();
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if (resposta != null) {
                    // with options of its own (e.g. "Sim", "Não"), the answer is the option at that index
                    painel.setValue(painel.getOptions() == null ? resposta : painel.getOptions()[resposta]);
                }
                // Left unanswered, a confirm dialog returns JOptionPane.CLOSED_OPTION to its
                // caller.
                dialogo.dispose();
            }
        });
        // Waits up to 10 s for the dispose queued above to take effect.
        for (int i = 0; i < 200 && dialogo.isShowing(); i++) {
            Thread.sleep(50);
        }
        return String.valueOf(texto);
    }

    /** Waits for the viewer (JasperViewer) of a report, closes it and returns the texts of the filled report, each followed by '|'. */
    public static String relatorioAberto() throws Exception {
        Window viewer = janela(net.sf.jasperreports.view.JasperViewer.class);
        // Reads the private fields viewer and jasperPrint of the JasperReports classes, so it
        // depends on those field names.
        java.lang.reflect.Field painel = net.sf.jasperreports.view.JasperViewer.class.getDeclaredField("viewer");
        java.lang.reflect.Field impressao = net.sf.jasperreports.view.JRViewer.class.getDeclaredField("jasperPrint");
        painel.setAccessible(true);
        impressao.setAccessible(true);
        net.sf.jasperreports.engine.JasperPrint print = (net.sf.jasperreports.engine.JasperPrint) impressao.get(painel.get(viewer));
        // The print has already been read, so the viewer can be closed.
        viewer.dispose();
        StringBuilder textos = new StringBuilder();
        for (Object pagina : print.getPages()) {
            textos(((net.sf.jasperreports.engine.JRPrintPage) pagina).getElements(), textos);
        }
        return textos.toString();
    }

    /** The texts of the elements, those inside frames (lists, subreports) included. */
    private static void textos(List elementos, StringBuilder textos) {
        for (Object e : elementos) {
            if (e instanceof net.sf.jasperreports.engine.JRPrintText) {
                // Texts "A" and "B" give "A|B|". A null text appends "null".
                textos.append(((net.sf.jasperreports.engine.JRPrintText) e).getText()).append('|');
            } else if (e instanceof net.sf.jasperreports.engine.JRPrintFrame) {
                textos(((net.sf.jasperreports.engine.JRPrintFrame) e).getElements(), textos);
            }
        }
    }
}
