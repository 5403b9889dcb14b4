/*
 * Runs the two console programs and checks the shape of their printed output. TestDriver runs
 * inside this JVM with Console output captured. PolynomialApproximate runs in a child JVM, and
 * only its first three lines are read.
 */
import java.io.{BufferedReader, ByteArrayOutputStream, InputStreamReader}

import org.junit.Assert._
import org.junit.Test

class ProgramsTest {
  @Test def testDriverPrintsTwoCGPsAndFourEvaluations(): Unit = {
    val out = new ByteArrayOutputStream
    Console.withOut(out)(TestDriver.main(Array()))
    val lines = out.toString.split("\n").toList
    assertEquals(2, lines.count(_ == "CGP:"))
    // Two graphs of 100 two-input nodes each, with functions 0 or 1 only, give 200 node lines.
    assertEquals(200, lines.count(_.matches("Node #\\d+: inputs: List\\(\\d+, \\d+\\), function: [01], arity: 2")))
    assertEquals(List("Output #0", "Output #0"), lines.filter(_.startsWith("Output")).map(_.split(":")(0)))
    assertEquals(200, lines.count(l => l == "true" || l == "false"))
    assertEquals(4, lines.count(_.matches("List\\(-?[0-9.E-]+\\)")))
  }

  @Test def polynomialApproximatePrintsGenerationAfterGeneration(): Unit = {
    // The child uses this JVM's java binary and classpath, and stderr is merged into the stream
    // being read.
    val process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), "PolynomialApproximate")
      .redirectErrorStream(true).start()
    try {
      val reader = new BufferedReader(new InputStreamReader(process.getInputStream))
      for (generation <- 1 to 3)
        assertTrue(reader.readLine().matches(s"Generation $generation Min-score: [0-9.E]+"))
    } finally process.destroy()
  }
}
