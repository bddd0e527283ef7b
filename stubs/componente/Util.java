/* Replacement for the maker's library class componente.Util (not available): written from its callers. */
package componente;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

/** Messages, SQL quoting and Brazilian formats (dd/MM/yyyy dates, 1.234,56 numbers). */
public class Util {

    private static final Locale BR = new Locale("pt", "BR");

    // ---------------------------------------------------------------- messages

    public static void mensagemErro(String msg) {
        JOptionPane.showMessageDialog(null, msg, "Erro", JOptionPane.ERROR_MESSAGE);
    }

    public static void mensagemAlerta(String msg) {
        JOptionPane.showMessageDialog(null, msg, "Atenção", JOptionPane.WARNING_MESSAGE);
    }

    public static void mensagemInformacao(String msg) {
        JOptionPane.showMessageDialog(null, msg, "Informação", JOptionPane.INFORMATION_MESSAGE);
    }

    /** Yes/no question: true when the user answers yes. */
    public static boolean confirmado(String msg) {
        return JOptionPane.showConfirmDialog(null, msg, "Confirmação", JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
    }

    public static void erro(String msg, Throwable causa) {
        causa.printStackTrace();
        erro(msg, causa.getMessage());
    }

    public static void erro(String msg, String detalhe) {
        System.err.println(msg + " " + detalhe);
        mensagemErro(detalhe == null || detalhe.isEmpty() ? msg : msg + "\n\n" + detalhe);
    }

    // ---------------------------------------------------------------- SQL literals

    /** SQL string literal ('' escaping); null gives NULL. */
    public static String quotarStr(Object valor) {
        if (valor == null) return "NULL";
        return "'" + valor.toString().replace("'", "''") + "'";
    }

    /** Like quotarStr, but an empty text gives NULL. */
    public static String parseSqlStr(Object valor) {
        if (valor == null || valor.toString().isEmpty()) return "NULL";
        return quotarStr(valor);
    }

    /** Integer literal for SQL, or NULL when the text is not an integer. */
    public static String parseSqlInt(String valor) {
        return isInteger(valor) ? String.valueOf(Integer.parseInt(valor.trim())) : "NULL";
    }

    /** "1.234,56" -> 1234.56 as SQL literal; NULL when empty. */
    public static String parseSqlFloat(String valor) {
        if (valor == null || valor.trim().isEmpty()) return "NULL";
        return BigDecimal.valueOf(parseBrStrToDouble(valor)).toPlainString();
    }

    /** Date (Date, or dd/MM/yyyy text) as SQL literal 'yyyy-MM-dd'; NULL when none. */
    public static String parseSqlDate(Object data) {
        Date d = extrairDate(data);
        return d == null ? "NULL" : "'" + new SimpleDateFormat("yyyy-MM-dd").format(d) + "'";
    }

    public static String parseSqlTimestamp(Date data) {
        return data == null ? "NULL" : "'" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(data) + "'";
    }

    // ---------------------------------------------------------------- SQL values -> Brazilian text

    /** SQL date (Date, or "yyyy-MM-dd..." text) -> "dd/MM/yyyy"; "" when null. */
    public static String parseSqlToBrDate(Object data) {
        if (data == null) return "";
        if (data instanceof Date) return new SimpleDateFormat("dd/MM/yyyy").format((Date) data);
        String s = data.toString().trim();
        if (s.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            return s.substring(8, 10) + "/" + s.substring(5, 7) + "/" + s.substring(0, 4);
        }
        return s;
    }

    /** SQL time -> "HH:mm:ss"; "" when null. */
    public static String parseSqlToBrTime(Object hora) {
        if (hora == null) return "";
        if (hora instanceof Date) return new SimpleDateFormat("HH:mm:ss").format((Date) hora);
        return hora.toString();
    }

    /** SQL timestamp -> "dd/MM/yyyy HH:mm:ss"; "" when null. */
    public static String parseSqlToBrTimestamp(Object data) {
        if (data == null) return "";
        if (data instanceof Date) return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format((Date) data);
        return data.toString();
    }

    /** Number (or its text "1234.5") -> "1.234,50" (2 to 4 decimals); "" when null. */
    public static String parseSqlToBrFloat(Object valor) {
        if (valor == null) return "";
        double d;
        if (valor instanceof Number) {
            d = ((Number) valor).doubleValue();
        } else {
            String s = valor.toString().trim();
            if (s.isEmpty()) return "";
            // "1234.5" or "1,234.5"; a text with only a comma is already Brazilian
            d = s.contains(".") || !s.contains(",") ? Double.parseDouble(s.replace(",", "")) : parseBrStrToDouble(s);
        }
        return formatarDecimal("#,##0.00##", d);
    }

    // ---------------------------------------------------------------- Brazilian text -> values

    /** "1.234,56" -> 1234.56; 0 when empty. */
    public static double parseBrStrToDouble(String valor) {
        if (valor == null || valor.trim().isEmpty()) return 0;
        return Double.parseDouble(valor.trim().replace(".", "").replace(",", "."));
    }

    /** "1.234,56" -> "1234.56". */
    public static String brToJavaFloat(String valor) {
        return BigDecimal.valueOf(parseBrStrToDouble(valor)).toPlainString();
    }

    /** "dd/MM/yyyy" -> Date; a text that is not a date throws (CompraCad.isDataValida catches it to warn). */
    public static Date parseBrStrToDate(String data) {
        Date d = lerData(data);
        if (d == null && data != null) {
            throw new IllegalArgumentException("Data inválida: " + data);
        }
        return d;
    }

    /** "dd/MM/yyyy" -> Date; null when not a date. */
    private static Date lerData(String data) {
        if (data == null) return null;
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
        f.setLenient(false);
        try {
            return f.parse(data.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** "dd/MM/yyyy" -> "yyyy-MM-dd"; null when not a date. */
    public static String brToJavaDate(String data) {
        Date d = lerData(data);
        return d == null ? null : parseDateToXML(d);
    }

    /** Date -> "yyyy-MM-dd". */
    public static String parseDateToXML(Date data) {
        return data == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(data);
    }

    public static boolean isDate(String data) {
        return data != null && data.trim().matches("\\d{2}/\\d{2}/\\d{4}") && lerData(data) != null;
    }

    public static boolean isInteger(String valor) {
        try {
            Integer.parseInt(valor.trim());
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Today as "dd/MM/yyyy". */
    public static String hoje() {
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
    }

    public static int getAno(Date data) {
        return campo(data, Calendar.YEAR);
    }

    public static int getMes(Date data) {
        return campo(data, Calendar.MONTH) + 1;
    }

    public static int getDia(Date data) {
        return campo(data, Calendar.DAY_OF_MONTH);
    }

    private static int campo(Date data, int campo) {
        Calendar c = Calendar.getInstance();
        c.setTime(data);
        return c.get(campo);
    }

    // ---------------------------------------------------------------- null-safe conversions

    public static String extrairStr(Object valor) {
        return valor == null ? "" : valor.toString();
    }

    /** Integer value of a number or text; 0 when null, empty or not a number. */
    public static int extrairInteiro(Object valor) {
        if (valor == null) return 0;
        if (valor instanceof Number) return ((Number) valor).intValue();
        String s = valor.toString().trim();
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    /** Double value of a number or text ("1234.5", or "1.234,5" when it has a comma); 0 when null or empty. */
    public static double extrairDouble(Object valor) {
        if (valor == null) return 0;
        if (valor instanceof Number) return ((Number) valor).doubleValue();
        String s = valor.toString().trim();
        if (s.isEmpty()) return 0;
        return s.contains(",") ? parseBrStrToDouble(s) : Double.parseDouble(s);
    }

    /** Date of a Date or a "dd/MM/yyyy" text; null otherwise. */
    public static Date extrairDate(Object valor) {
        if (valor instanceof Date) return (Date) valor;
        return valor == null ? null : lerData(valor.toString());
    }

    // ---------------------------------------------------------------- formats

    /** DecimalFormat pattern with Brazilian symbols ("#,##0.00" -> "1.234,56", "000" -> "007"). */
    public static String formatarDecimal(String padrao, Object valor) {
        DecimalFormat f = new DecimalFormat(padrao, new DecimalFormatSymbols(BR));
        f.setRoundingMode(RoundingMode.HALF_UP);
        if (valor instanceof Number) return f.format(valor);
        return f.format(Double.parseDouble(extrairStr(valor).trim()));
    }

    public static String formatar(String padrao, Object valor) {
        return formatarDecimal(padrao, valor);
    }

    /** Truncates (no rounding) to the given number of decimals; NaN and infinities (e.g. a share of a zero total) stay as they are. */
    public static double truncarValor(double valor, int casas) {
        if (Double.isNaN(valor) || Double.isInfinite(valor)) return valor;
        return BigDecimal.valueOf(valor).setScale(casas, RoundingMode.DOWN).doubleValue();
    }

    /**
     * Applies a mask: '#' and '0' take the next character of the value, '*' takes the rest of it,
     * any other character is written as is. Stops when the value ends.
     */
    public static String mascarar(String mascara, String valor) {
        if (valor == null) return "";
        StringBuilder sb = new StringBuilder();
        int v = 0;
        for (int i = 0; i < mascara.length() && v < valor.length(); i++) {
            char m = mascara.charAt(i);
            if (m == '#' || m == '0') {
                sb.append(valor.charAt(v++));
            } else if (m == '*') {
                sb.append(valor.substring(v));
                v = valor.length();
            } else {
                sb.append(m);
            }
        }
        return sb.toString();
    }

    /** Removes from the value the literal characters of the mask (all but '#' and '*'). */
    public static String desmascarar(String mascara, String valor) {
        if (valor == null) return "";
        StringBuilder sb = new StringBuilder();
        for (char c : valor.toCharArray()) {
            if (c == '#' || c == '*' || mascara.indexOf(c) < 0) sb.append(c);
        }
        return sb.toString();
    }

    /** Items joined by ", " (for SQL IN lists). */
    public static String colocarVirgula(Collection<?> itens) {
        StringBuilder sb = new StringBuilder();
        for (Object o : itens) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(o);
        }
        return sb.toString();
    }

    public static final class Texto {

        /** Text padded with spaces on the right (cut) to the given width. */
        public static String alinharEsquerda(String texto, int tamanho) {
            String s = texto == null ? "" : texto;
            return s.length() >= tamanho ? s.substring(0, tamanho) : s + " ".repeat(tamanho - s.length());
        }

        /** Text padded with spaces on the left (cut) to the given width. */
        public static String alinharDireita(String texto, int tamanho) {
            String s = texto == null ? "" : texto;
            return s.length() >= tamanho ? s.substring(0, tamanho) : " ".repeat(tamanho - s.length()) + s;
        }

        /** Text padded with zeros on the left to the given width. */
        public static String strZero(String texto, int tamanho) {
            String s = texto == null ? "" : texto;
            return s.length() >= tamanho ? s : "0".repeat(tamanho - s.length()) + s;
        }
    }

    // ---------------------------------------------------------------- screens and files

    /** Empties every text field inside the container. */
    public static void limparCampos(Container c) {
        for (Component filho : c.getComponents()) {
            if (filho instanceof JTextComponent) {
                ((JTextComponent) filho).setText("");
            } else if (filho instanceof Container) {
                limparCampos((Container) filho);
            }
        }
    }

    /** Selects the first item of the combo whose text starts with the value (none: no selection). */
    public static void buscarItemCombo(String valor, JComboBox combo) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            Object item = combo.getItemAt(i);
            if (item != null && item.toString().startsWith(valor)) {
                combo.setSelectedIndex(i);
                return;
            }
        }
        combo.setSelectedIndex(-1);
    }

    /** Creates the file empty (replacing an existing one). */
    public static void criarArquivoBranco(String caminho) throws IOException {
        File f = new File(caminho);
        if (f.exists()) f.delete();
        f.createNewFile();
    }

    /** CNPJ with valid check digits (14 digits, punctuation ignored). */
    public static boolean cnpjValido(String cnpj) {
        if (cnpj == null) return false;
        String s = cnpj.replaceAll("\\D", "");
        if (s.length() != 14 || s.chars().distinct().count() == 1) return false;
        return digitoCnpj(s, 12) == s.charAt(12) - '0' && digitoCnpj(s, 13) == s.charAt(13) - '0';
    }

    private static int digitoCnpj(String s, int n) {
        int soma = 0, peso = 2;
        for (int i = n - 1; i >= 0; i--) {
            soma += (s.charAt(i) - '0') * peso;
            peso = peso == 9 ? 2 : peso + 1;
        }
        int r = soma % 11;
        return r < 2 ? 0 : 11 - r;
    }
}
