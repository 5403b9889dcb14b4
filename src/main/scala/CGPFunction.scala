/** Holds a function that nodes are able to use, along with a description, and the function's arity.

    @constructor Create a new CGPFunction with the given attributes

    @param theFunction A function of the type List[Double] => Double.
    @param arity The number of arguments the function takes. Defaults to 0.
    @param description A text description of the function. Defaults to "None".
*/
case class CGPFunction(val theFunction: List[Double] => Double, val arity: Int = 0, val description: String = "None")
