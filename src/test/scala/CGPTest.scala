/*
 * Exercises CGP through its public members with checks that can be worked out by hand: a
 * hand-wired graph's active flags and outputs, rebuilding a random graph from its string and from
 * its lists, and mutation. Rate zero must copy the parent exactly, and rate one must still keep
 * every node's inputs within two columns back.
 */
import org.junit.Assert._
import org.junit.Test

class CGPTest {
  /**
   * Function 0 multiplies, 1 adds and 2 is the constant 1.0 with no inputs; nodes name them by
   * index, as the arity check in the mutation test relies on.
   */
  val funcs = List(CGPFunction(x => x(0) * x(1), 2), CGPFunction(x => x(0) + x(1), 2), CGPFunction(_ => 1.0, 0))

  // Inputs 0 and 1; node 0 (address 2) adds them, node 1 (address 3) squares input 0 and is read by
  // nothing, node 2 (address 4) multiplies node 0 by input 1. Outputs are node 2 and input 1.
  def handBuilt() = new CGP(2, 2, 3, 1, 3, funcs, List(0, 1, 2), List(1, 2, 0, 1, 0, 2, 0, 0, 0, 2, 2, 1), List(4, 1))

  @Test def handBuiltBrainHasActiveNodesAndEvaluates(): Unit = {
    val cgp = handBuilt()
    assertEquals(List(true, false, true), cgp.activeNodes.toList)
    assertEquals(2, cgp.activeNodeCount)
    // With inputs 3 and 4, node 0 gives 3 + 4 = 7 and node 2 gives 7 * 4 = 28, while the second
    // output reads input 1 directly and so gives 4.
    assertEquals(List(28.0, 4.0), cgp.evaluate(List(3.0, 4.0)))
  }

  @Test def rebuiltFromStringOrListsEvaluatesLikeTheOriginal(): Unit = {
    val original = new CGP(2, 2, 2, 3, 6, funcs, List(0, 1, 2))
    original.initRandom()
    val fromString = new CGP(original.toString.split(":")(1), funcs, original.getFuncList())
    val p = original.getParamsList()
    val fromLists = new CGP(p(0), p(1), p(2), p(3), p(4), funcs, original.getFuncList(), original.getNodesList(), original.getOutsList())
    // Each copy must match on nodes, active count and the outputs for two input pairs.
    for (rebuilt <- List(fromString, fromLists)) {
      assertEquals(original.getNodesList(), rebuilt.getNodesList())
      assertEquals(original.activeNodeCount, rebuilt.activeNodeCount)
      for (in <- List(List(1.5, -2.0), List(7.0, 0.25)))
        assertEquals(original.evaluate(in), rebuilt.evaluate(in))
    }
  }

  @Test def mutationAtRateZeroCopiesAndAtRateOneKeepsToColumnsBack(): Unit = {
    val parent = new CGP(3, 2, 2, 2, 6, funcs, List(0, 1, 2))
    parent.initRandom()
    val copy = new CGP(parent)
    copy.initFromOther(parent, 0.0)
    assertEquals(parent.toString, copy.toString)

    for (_ <- 0 until 20) {
      val child = new CGP(parent)
      child.initFromOther(parent, 1.0)
      for ((node, i) <- child.nodes.zipWithIndex) {
        val column = i / 2
        // With three inputs and two nodes per column, node 7 is in column 3 and may read only
        // addresses 5 to 8, the nodes of columns 1 and 2, while column 0 may read only the inputs
        // at addresses 0 to 2.
        val lowest = math.max(0, 3 + (column - 2) * 2)
        assertEquals(funcs(node.function).arity, node.arity)
        for (in <- node.inputs) assertTrue(s"node $i reads $in", in >= lowest && in < 3 + column * 2)
      }
      // Outputs may name any of the 3 inputs or 12 nodes, so addresses 0 to 14.
      for (out <- child.outputNodes) assertTrue(out >= 0 && out < 3 + 12)
    }
  }
}
