/*
 * Drives CartesianGeneticProgramExtension through NetLogoHost, calling primitives by name as a
 * turtle or the observer and reading results back as plain Scala lists. Brains are stored in three
 * ways, checked here: one plain brain per turtle, numbered brains per turtle, and loose brains by
 * number that any agent may reach. The tests also cover output capping, the show-functions
 * listing, and clear-all, export and import of the stored brains.
 */
import org.junit.Assert._
import org.junit.Test
import org.nlogo.core.LogoList

class CartesianGeneticProgramExtensionTest {
  val host = new NetLogoHost
  val (t0, t1) = (NetLogoHost.Turtle(0), NetLogoHost.Turtle(1))
  // Inputs 0 and 1; node 0 adds them, node 1 multiplies node 0 by input 1 and is the output.
  val handBrain = List(List(2, 1, 2, 1, 2), List(0, 1), List(1, 2, 0, 1, 0, 2, 2, 1), List(3))

  /**
   * Turns nested LogoLists into Scala lists; Scala's == on boxed numbers treats 2 and 2.0 as
   * equal, so these compare with Int lists.
   */
  def numbers(result: AnyRef): List[Any] = result.asInstanceOf[LogoList].toList.map {
    case l: LogoList => numbers(l)
    case d => d
  }
  def brainOf(t: NetLogoHost.Turtle): List[Any] = numbers(host.run(t, "get-brain-as-list"))
  def evaluate(t: NetLogoHost.Turtle, in: Double*): List[Any] = numbers(host.run(t, "evaluate", in.toList))
  def assertFails(run: => Any): Unit =
    // Either exception type counts as the expected error; NetLogoHost.run's require throws
    // IllegalArgumentException, and any other exception escapes and fails the test.
    try { run; fail("expected an error") } catch { case _: NoSuchElementException | _: IllegalArgumentException => }

  @Test def randomBrainTakesTheDefaultOrAGivenFunctionList(): Unit = {
    host.run(t0, "random-brain", 2, 1, 3, 2, 4)
    host.run(t1, "random-brain", 2, 1, 3, 2, 4, List(0, 1, 25))
    // Without a function list the brain gets functions 0 to 4, and the parameter list echoes the
    // five numbers given.
    assertEquals(List(List(2, 1, 3, 2, 4), List(0, 1, 2, 3, 4)), brainOf(t0).take(2))
    assertEquals(List(0, 1, 25), brainOf(t1)(1))
    assertEquals(1, evaluate(t0, 1, 2).length)
    assertFails(host.run(NetLogoHost.Observer, "random-brain", 2, 1, 3, 2, 4))
  }

  @Test def brainFromListEvaluatesWhatItsNodesComputeAndCountsActiveNodes(): Unit = {
    host.run(t0, "brain-from-list", handBrain)
    assertEquals(handBrain, brainOf(t0))
    assertEquals(List(28.0), evaluate(t0, 3, 4))
    assertEquals(2.0, host.run(t0, "active-nodes"))
  }

  @Test def evaluateCapsOutputs(): Unit = {
    host.run(t0, "brain-from-list", handBrain)
    // Inputs 1e4 and 1e4 give (1e4 + 1e4) * 1e4 = 2e8, capped to 1e6.
    assertEquals(List(1e6), evaluate(t0, 1e4, 1e4))
    // Here (1e-9 - 5e-10) * -5e-10 = -2.5e-19, whose magnitude is raised to 1e-7 with its sign
    // kept.
    assertEquals(List(-1e-7), evaluate(t0, 1e-9, -1e-9 * 0.5))
  }

  @Test def capOutputsKeepsSignAndClampsMagnitude(): Unit = {
    val cap = host.extension.capOutputs _
    assertEquals(List(1e-7, 1e6, 3.5, -1e-7, -1e6, -3.5, 0.0, 1e6, -1e6),
      List(5e-9, 2e7, 3.5, -5e-9, -2e7, -3.5, 0.0, Double.PositiveInfinity, Double.NegativeInfinity).map(cap))
    // NaN is checked apart because numeric == never finds NaN equal to itself.
    assertTrue(cap(Double.NaN).isNaN)
  }

  @Test def clearBrainRemovesOnlyThatBrain(): Unit = {
    host.run(t0, "brain-from-list", handBrain)
    host.run(t1, "brain-from-list", handBrain)
    host.run(t0, "clear-brain")
    assertFails(evaluate(t0, 1, 2))
    assertEquals(List(28.0), evaluate(t1, 3, 4))
  }

  @Test def brainFromParentCopiesAtRateZeroAndNeedsAParentBrain(): Unit = {
    host.run(t0, "random-brain", 2, 2, 2, 3, 5)
    host.run(t1, "brain-from-parent", t0, 0.0)
    assertEquals(brainOf(t0), brainOf(t1))
    host.run(t1, "brain-from-parent", t0, 1.0)
    // Rate one may change nodes and outputs, so only the parameters and function list must match.
    assertEquals(brainOf(t0).take(2), brainOf(t1).take(2))
    host.run(t0, "clear-brain")
    // With the parent's brain cleared, copying from it must fail.
    assertFails(host.run(t1, "brain-from-parent", t0, 0.0))
  }

  @Test def brainAsListAndBackGivesTheSameBrain(): Unit = {
    host.run(t0, "random-brain", 3, 2, 2, 3, 5, List(0, 1, 5, 24))
    host.run(t1, "brain-from-list", host.run(t0, "get-brain-as-list"))
    assertEquals(brainOf(t0), brainOf(t1))
    assertEquals(evaluate(t0, 0.3, -2, 5), evaluate(t1, 0.3, -2, 5))
  }

  @Test def numberedFormsKeepSeveralBrainsPerTurtleApart(): Unit = {
    host.run(t0, "random-brain-n", 1, 2, 1, 3, 2, 4)
    host.run(t0, "random-brain-n", 3, 2, 1, 3, 2, 4, List(25))
    host.run(t0, "brain-from-list-n", 2, handBrain)
    host.run(t1, "brain-from-parent-n", 2, 5, t0, 0.0)
    // Turtle 1's brain 5 is an exact copy of turtle 0's brain 2, the hand brain, so it gives 28.
    assertEquals(List(28.0), numbers(host.run(t1, "evaluate-n", 5, List(3, 4))))
    assertEquals(handBrain, numbers(host.run(t1, "get-brain-as-list-n", 5)))
    assertEquals(2.0, host.run(t0, "active-nodes-n", 2))
    assertEquals(List(25), numbers(host.run(t0, "get-brain-as-list-n", 3))(1))
    host.run(t0, "clear-brain-n", 2)
    assertFails(host.run(t0, "evaluate-n", 2, List(3, 4)))
    assertEquals(1, numbers(host.run(t0, "evaluate-n", 1, List(3, 4))).length)
    // Turtle 0 never set a plain brain, so the numbered ones do not serve the plain form.
    assertFails(host.run(t0, "evaluate", List(3, 4)))
  }

  @Test def looseFormsServeAnyAgentByNumber(): Unit = {
    val observer = NetLogoHost.Observer
    host.run(observer, "loose-random-brain", 0, 2, 1, 3, 2, 4)
    host.run(t0, "loose-random-brain", 1, 2, 3, 3, 2, 4, List(0, 1))
    host.run(t1, "loose-brain-from-other", 2, 0, 0.0)
    // Turtle 1 copied loose brain 0 into loose brain 2 at rate zero, so both give the same
    // outputs.
    assertEquals(numbers(host.run(observer, "loose-evaluate", 0, List(1.5, 2))), numbers(host.run(t0, "loose-evaluate", 2, List(1.5, 2))))
    assertEquals(3, numbers(host.run(observer, "loose-evaluate", 1, List(1, 2))).length)
    assertEquals(host.run(observer, "loose-active-nodes", 0), host.run(t1, "loose-active-nodes", 2))
    host.run(t1, "loose-clear-brain", 0)
    assertFails(host.run(observer, "loose-evaluate", 0, List(1, 2)))
    // Loose brains are not reached through the plain form either.
    assertFails(host.run(observer, "evaluate", List(1, 2)))
  }

  @Test def showFunctionsListsEveryFunctionByItsNumber(): Unit = {
    val lines = host.run(NetLogoHost.Observer, "show-functions").toString.split("\n").toList
    // One line per function in funcLib, in order, each starting with its index.
    assertEquals(host.extension.funcLib.length, lines.length)
    for ((line, i) <- lines.zipWithIndex) assertTrue(line.startsWith(s"Func: $i "))
    for ((f, i) <- host.extension.funcLib.zipWithIndex if f.arity == 0) {
      val value = f.theFunction(Nil)
      // Constant functions take no inputs, so calling one with Nil yields the value the line must
      // show twice.
      assertTrue(lines(i), lines(i).contains(s"Constant $value,") && lines(i).endsWith(s"Yields: $value"))
    }
  }

  @Test def exportThenImportBringsTheTurtleBrainsBack(): Unit = {
    host.run(t0, "brain-from-list", handBrain)
    host.run(t1, "random-brain-n", 4, 2, 1, 3, 2, 4, List(0, 1))
    val before = numbers(host.run(t1, "get-brain-as-list-n", 4))
    val saved = host.exportWorld
    host.extension.clearAll()
    host.importWorld(saved)
    // After clearAll and import, turtle 0's plain brain and turtle 1's numbered brain 4 must both
    // work again.
    assertEquals(List(28.0), evaluate(t0, 3, 4))
    assertEquals(before, numbers(host.run(t1, "get-brain-as-list-n", 4)))
  }

  @Test def importReadsTheTwoAndThreeFieldFormsWithDefaultFunctions(): Unit = {
    // With functions [1 0] this brain gives (2 * 4) + 4; with the default functions (2 + 4) * 4.
    host.run(t0, "brain-from-list", List(List(2, 1, 2, 1, 2), List(1, 0), List(1, 2, 0, 1, 0, 2, 2, 1), List(3)))
    assertEquals(List(12.0), evaluate(t0, 2, 4))
    // Takes the brain text from the export, dropping the fields before it and the trailing "|", to
    // reuse in both forms below.
    val cgp = host.exportWorld.split(":", 3)(2).split(":")(1).stripSuffix("|")
    host.importWorld(s"1:$cgp|0:7:$cgp|")
    assertEquals(List(2, 1, 2, 1, 2), brainOf(t1).head)
    assertEquals(List(0, 1, 2, 3, 4), brainOf(t1)(1))
    // With the default functions the brain gives (2 + 4) * 4 = 24 rather than the 12 it gave
    // before export.
    assertEquals(List(24.0), evaluate(t1, 2, 4))
    assertEquals(List(24.0), numbers(host.run(t0, "evaluate-n", 7, List(2, 4))))
    // After this import, turtle 0 has only brain 7; its plain brain is gone.
    assertFails(evaluate(t0, 2, 4))
  }

  @Test def clearAllDropsEveryBrain(): Unit = {
    host.run(t0, "random-brain", 2, 1, 3, 2, 4)
    host.run(t0, "random-brain-n", 1, 2, 1, 3, 2, 4)
    host.run(t1, "loose-random-brain", 0, 2, 1, 3, 2, 4)
    host.extension.clearAll()
    assertFails(evaluate(t0, 1, 2))
    assertFails(host.run(t0, "evaluate-n", 1, List(1, 2)))
    assertFails(host.run(t1, "loose-evaluate", 0, List(1, 2)))
  }
}
